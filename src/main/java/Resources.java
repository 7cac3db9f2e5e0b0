/*
 * Holds the game's art and its sizes in static fields read by the drawing code of other classes.
 * load(slot) reads every image and sprite sheet. It then derives the layout sizes from those
 * images and from Screen.width and Screen.height, so it must run after Game has set the screen
 * size. Finally it turns the slot's profile counts into Settings flags for the run. release()
 * drops the world art again. The helpers at the end draw the shared background, the panels and the
 * digit strips.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads and holds the game's art and sizes, and draws the parts the screens share.
 */
public final class Resources {

    // sizes in px
    static int tileWidth = 16;
    static int tileHeight = 16;
    static int playerWidth = 24;
    static int playerHeight = 24;
    static int enemyHeight = 16;
    static int shipWidth = 32;
    static int shipHeight = 24;
    static int flyerWidth = 16;
    static int flyerHeight = 12;
    /**
     * This and the sizes below without a value are set by load from the loaded images and stay 0
     * until then.
     */
    static int bannerWidth;
    static int bannerHeight;
    static int boostWidth;
    static int signWidth;
    static int signHeight;
    static int rockHeight;
    static int decorWidth;
    static int decorHeight;
    static int blockDecorWidth;
    static int blockDecorX = 0;
    static int blockDecorY;
    static int springPostWidth;
    static int springPostHeight;
    static int springTopOffset;
    static int hudWidth;
    static int hudHeight;
    static int hudLineHeight = 12;
    // of the digit font selected last
    static int digitWidth;
    static int digitHeight;
    static int panelWidth;
    static int pauseButtonWidth;
    static int pauseButtonHeight;
    /**
     * Also the frame size used to cut the overlay sprite's sheet.
     */
    static int overlayWidth = 32;
    static int overlayHeight = 16;
    static int selectorOffset;
    static int skylineY;
    // the camera's rest offset
    static int defaultOffsetY = 0;
    // columns in the world strip, and tile rows on screen
    static int visibleColumns;
    static int rowCount;
    // x of column 3 at scroll 0
    static int frontColumnX;

    // index = Column.getTile()
    static Image[] tileImages = new Image[16];
    /**
     * One image per block kind, each a tileWidth by tileHeight square cut from one strip.
     */
    static Image[] blockImages = new Image[3];
    /**
     * A one-slot array that load fills with the same image as springImage.
     */
    static Image[] springImages = new Image[1];
    static Image springImage;
    static Image springPostImage;
    static Image hookImage;
    static Image coinImage;
    static Image bigCoinImage;
    static Image flyerImage;
    static Image decorImage;
    static Image decorTopImage;
    static Image blockDecorImage;
    static Image boostImage;
    static Image rockImage;
    static Image signImage;
    static Image bannerImage;
    static Image skylineImage;
    static Image hudImage;
    static Image buttonImage;
    static Image okButtonImage;
    static Image backButtonImage;
    static Image exitButtonImage;
    static Image resumeButtonImage;
    static Image pausedImage;
    static Image topScoreIcon;
    static Image retryIcon;
    static Image shopIcon;
    static Image selectorImage;
    static Image screenImage;
    // glyphs 0 to 9 and m, side by side
    static Image digitFont;
    static Image smallDigitFont;
    /**
     * selectedFont is the strip drawNumber cuts glyphs from, and setDigitFont sets it together
     * with digitWidth and digitHeight.
     */
    private static Image bigDigitFont;
    private static Image selectedFont;
    private static Image pauseImage;

    static Sprite tileSprite;
    static Sprite enemySprite;
    static Sprite enemyAltSprite;
    static Sprite flyerSprite;
    static Sprite bigFlyerSprite;
    static Sprite shipSprite;
    static Sprite rescueSprite;
    static Sprite overlaySprite;
    static Sprite sparkSprite;
    static Sprite decorSprite;
    static Sprite orbSprite1;
    static Sprite orbSprite2;
    static Sprite orbSprite3;
    // a frame for each Player state
    static Sprite playerSprite;

    /**
     * Loads all the art, sets the sizes for the screen and sets the item state from the save
     * profile of the slot.
     */
    static void load(int slot) {
        // Tile i is cut at x = i * tileWidth and is the sheet's full height, so with 16 px tiles
        // the sheet must be at least 256 px wide for all 16 frames, or createImage throws.
        Image sheet = Random.loadImage("/tiles.png");
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = Image.createImage(sheet, i * tileWidth, 0, tileWidth, sheet.getHeight(),
                    Sprite.TRANS_NONE);
        }
        // Three blocks in one row, each a single tile.
        sheet = Random.loadImage("/blocks.png");
        for (int i = 0; i < blockImages.length; i++) {
            blockImages[i] = Image.createImage(sheet, i * tileWidth, 0, tileWidth, tileHeight,
                    Sprite.TRANS_NONE);
        }
        springImages[0] = springImage = Random.loadImage("/spring.png");
        springPostImage = Random.loadImage("/springpost.png");
        hookImage = Random.loadImage("/hook.png");
        coinImage = Random.loadImage("/coin.png");
        bigCoinImage = Random.loadImage("/bigcoin.png");
        flyerImage = Random.loadImage("/flyer.png");
        decorImage = Random.loadImage("/decor.png");
        decorTopImage = Random.loadImage("/decortop.png");
        blockDecorImage = Random.loadImage("/blockdecor.png");
        boostImage = Random.loadImage("/boost.png");
        rockImage = Random.loadImage("/rock.png");
        signImage = Random.loadImage("/sign.png");
        bannerImage = Random.loadImage("/banner.png");
        skylineImage = Random.loadImage("/skyline.png");
        hudImage = Random.loadImage("/hud.png");
        buttonImage = Random.loadImage("/button.png");
        okButtonImage = Random.loadImage("/ok.png");
        backButtonImage = Random.loadImage("/back.png");
        exitButtonImage = Random.loadImage("/exit.png");
        resumeButtonImage = Random.loadImage("/resume.png");
        pausedImage = Random.loadImage("/paused.png");
        topScoreIcon = Random.loadImage("/topscore.png");
        retryIcon = Random.loadImage("/retry.png");
        shopIcon = Random.loadImage("/shop.png");
        selectorImage = Random.loadImage("/selector.png");
        pauseImage = Random.loadImage("/pause.png");
        digitFont = Random.loadImage("/digits.png");
        smallDigitFont = Random.loadImage("/smalldigits.png");
        bigDigitFont = Random.loadImage("/bigdigits.png");

        // Each Sprite splits its sheet into frames of the given size, and the sheet's width and
        // height must be whole multiples of that size, as Sprite requires.
        tileSprite = sprite("/tilesheet.png", tileWidth, tileHeight);
        enemySprite = sprite("/enemy.png", 16, enemyHeight);
        enemyAltSprite = sprite("/enemyalt.png", 16, enemyHeight);
        flyerSprite = sprite("/flyers.png", flyerWidth, flyerHeight);
        bigFlyerSprite = sprite("/bigflyers.png", 16, 16);
        shipSprite = sprite("/ship.png", shipWidth, shipHeight);
        rescueSprite = sprite("/rescue.png", 24, 24);
        overlaySprite = sprite("/plane.png", overlayWidth, overlayHeight);
        sparkSprite = sprite("/spark.png", 8, 8);
        decorSprite = sprite("/decorsprite.png", 8, 8);
        orbSprite1 = sprite("/orb1.png", 12, 12);
        orbSprite2 = sprite("/orb2.png", 12, 12);
        orbSprite3 = sprite("/orb3.png", 12, 12);
        // Player.paint picks the frame by the state number, 0 to 5, so this sheet needs at least
        // six frames.
        playerSprite = sprite("/player.png", playerWidth, playerHeight);

        // The sizes below follow the art just loaded, so this block must come after the images are
        // read.
        bannerWidth = bannerImage.getWidth();
        bannerHeight = bannerImage.getHeight();
        boostWidth = boostImage.getWidth();
        signWidth = signImage.getWidth();
        signHeight = signImage.getHeight();
        rockHeight = rockImage.getHeight();
        decorWidth = decorImage.getWidth();
        decorHeight = decorImage.getHeight();
        blockDecorWidth = blockDecorImage.getWidth();
        // the decoration stands on the block
        blockDecorY = -blockDecorImage.getHeight();
        springPostWidth = springPostImage.getWidth();
        springPostHeight = springPostImage.getHeight();
        // the spring's bed lies on its posts
        springTopOffset = springImage.getHeight();
        hudWidth = hudImage.getWidth();
        hudHeight = hudImage.getHeight();
        pauseButtonWidth = pauseImage.getWidth();
        pauseButtonHeight = pauseImage.getHeight();
        // the selector sits just above the bottom buttons
        selectorOffset = 12 + buttonImage.getHeight() + selectorImage.getHeight();
        // the skyline stands on the bottom of the sky band
        skylineY = (Screen.height >> 1) - skylineImage.getHeight();
        // Leaves a 10 px margin on each side, the same width Menu and the shop pass to drawPanel.
        panelWidth = Screen.width - 20;
        // Whole tiles across the width plus one, but never fewer than 4. A 240 px screen gives 240
        // / 16 + 1 = 16, and a 40 px screen gives max(4, 3) = 4.
        visibleColumns = Math.max(4, Screen.width / tileWidth + 1);
        // Integer division keeps whole rows only: a 250 px height gives 15 rows, and the last 10
        // px are not counted.
        rowCount = Screen.height / tileHeight;
        // With 16 px tiles this is 48.
        frontColumnX = 3 * tileWidth;

        // Any count above zero turns an item on for the run, and the count itself is not read
        // here. A shield item raises shields from 1 to 2, and rescue is on when either the hook or
        // the balloon is held.
        Profile profile = SaveData.profiles[slot];
        Settings.shields = profile.getCount(0) > 0 ? 2 : 1;
        Settings.hasHook = profile.getCount(1) > 0;
        Settings.autoPlayItem = profile.getCount(2) > 0;
        Settings.hasBalloon = profile.getCount(3) > 0;
        Settings.rescueEnabled = Settings.hasHook || Settings.hasBalloon;
    }

    /**
     * Frees the world art. The buttons, icons and the screen image stay for the screens drawn
     * after a run.
     */
    static void release() {
        // load must run again before any of these is drawn, since each is null until then.
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = null;
        }
        blockImages[0] = blockImages[1] = blockImages[2] = springImages[0] = null;
        springImage = springPostImage = hookImage = coinImage = bigCoinImage = flyerImage = null;
        decorImage = decorTopImage = blockDecorImage = boostImage = rockImage = signImage = null;
        bannerImage = skylineImage = hudImage = digitFont = smallDigitFont = bigDigitFont = null;
        tileSprite = enemySprite = enemyAltSprite = flyerSprite = bigFlyerSprite = shipSprite = null;
        rescueSprite = overlaySprite = sparkSprite = decorSprite = playerSprite = null;
        orbSprite1 = orbSprite2 = orbSprite3 = null;
    }

    /**
     * A missing sheet makes loadImage return null, and the Sprite constructor then throws a
     * NullPointerException.
     */
    private static Sprite sprite(String path, int frameWidth, int frameHeight) {
        return new Sprite(Random.loadImage(path), frameWidth, frameHeight);
    }

    /**
     * Uses screenImage, which Game loads at start and release keeps.
     */
    static void drawBackground(Graphics g) {
        g.drawImage(screenImage, 0, 0, 0);
    }

    static void drawLoading(Graphics g) {
        drawBackground(g);
        String text = Game.texts.get("LOADING");
        g.setFont(Fonts.bold);
        g.setColor(0xFFFFFF);
        // Anchor 0 is top left, so the text is centred across the screen but its top, not its
        // middle, sits at mid-height.
        g.drawString(text, (Screen.width - Fonts.bold.stringWidth(text)) >> 1, Screen.height >> 1, 0);
    }

    /**
     * The pause button, bottom right.
     */
    static void drawControls(Graphics g) {
        // Resets the clip first, because drawNumber leaves it narrowed to one glyph. The button
        // sits 5 px in from the bottom-right corner.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.drawImage(pauseImage, Screen.width - 5 - pauseButtonWidth, Screen.height - 5 - pauseButtonHeight, 0);
    }

    /**
     * A box of the given size, centred across the screen.
     */
    static void drawPanel(int y, int width, int height, Graphics g) {
        // Half the spare width centres the box: a 220 px box on a 240 px screen starts at x = 10.
        // drawRect covers one pixel more than its size, so the outline is drawn at width - 1 to
        // match the fill.
        int x = (Screen.width - width) >> 1;
        g.setColor(0x202848);
        g.fillRect(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * 0 selects the HUD digits, 1 the small and 2 the big ones.
     */
    static void setDigitFont(int font) {
        // Any value other than 0 or 1 selects the big digits.
        selectedFont = font == 0 ? digitFont : font == 1 ? smallDigitFont : bigDigitFont;
        // The strip holds 11 glyphs side by side, so a 110 px strip gives 10 px per glyph.
        digitWidth = selectedFont.getWidth() / 11;
        digitHeight = selectedFont.getHeight();
    }

    /**
     * Draws the digits and m of the text in the selected digit font, from x to the right; the
     * callers all pass anchor 0, top left.
     */
    static void drawNumber(String text, int x, int y, int anchor, Graphics g) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // 'm' maps to glyph 10, and any other character is taken as a digit, so '7' gives 7.
            int glyph = c == 'm' ? 10 : c - '0';
            // The clip limits drawing to one glyph cell, and the strip is drawn shifted left by
            // glyph * digitWidth so that glyph lands in the cell: glyph 7 with 10 px digits draws
            // the strip at x - 70. The clip stays set after the loop.
            g.setClip(x, y, digitWidth, digitHeight);
            g.drawImage(selectedFont, x - glyph * digitWidth, y, 0);
            x += digitWidth;
        }
    }

    /**
     * A tap on the bottom-left button.
     */
    static boolean isLeftSoftKey(int x, int y) {
        // The area runs from the button's top down to the screen's bottom edge, and from the left
        // edge to the button's right side, so the 5 px margins also count as the button.
        return y > Screen.height - 5 - buttonImage.getHeight() && x < 5 + buttonImage.getWidth();
    }

    /**
     * A tap on the bottom-right button.
     */
    static boolean isRightSoftKey(int x, int y) {
        // The same test mirrored: it spans from the button's left side to the right edge of the
        // screen.
        return y > Screen.height - 5 - buttonImage.getHeight()
                && x > Screen.width - 5 - buttonImage.getWidth();
    }
}
