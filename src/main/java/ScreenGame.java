/*
 * Runs one session of a side-scrolling runner as a state machine: 0 loads, 1 plays, 2 shows the
 * game-over menu, 3 pauses, 4 carries the player through a rescue, 5 plays a spring ride, 6 lists
 * messages and 7 takes a name for the score table. update() advances the current state,
 * handleKeys() and the pointer handlers switch it, and paint() draws it. In play, advanceWorld()
 * scrolls a Vector of Column objects one tile at a time, builds alternating gap and ground
 * sections, and spawns objects into small int tables that update() then tests against the player.
 * Most fields are static and shared with setScreenSize(), whose tuning resetGame() copies into
 * each new run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenGame implements GameListener {

    /**
     * Divisor that resetGame() and the end of autoplay copy back into speedDivisor;
     * setScreenSize() lowers it to 6 or 5 for some screen sizes, which makes the same jumpPower
     * scroll faster.
     */
    private static int baseSpeed = 9;
    /**
     * Divides the accumulated speed points in advanceWorld(). resetGame() sets it to 1 when the
     * autoplay item is active, so the world then scrolls jumpPower pixels per tick instead of
     * jumpPower / 9.
     */
    private static int speedDivisor = 9;

    /**
     * Selects the rescue animation handled in state 4: 0 lifts the player with the balloon sprite
     * and 1 lowers a hook on a line.
     */
    private static int rescueKind = 0;
    /**
     * Vertical camera offset added to the y of every world object when drawing. update() raises it
     * by 2 per tick while the player's top is above the screen and lowers it by scrollStep until
     * it is back at Resources.defaultOffsetY.
     */
    private static int scrollOffset;
    /**
     * Pixels per tick that scrollOffset eases back toward its default; setScreenSize() raises it
     * to 4 on a 320x240 screen.
     */
    private static int scrollStep = 2;
    private Canvas canvas;
    /**
     * Screen mode read by update(), handleKeys(), paint() and the pointer handlers; the
     * constructor starts it at 0 so that the first update loads resources before anything is
     * played.
     */
    private int state;
    /**
     * Horizontal scroll within the leftmost tile, in pixels. advanceWorld() adds scrollVelocity
     * and wraps it modulo tileWidth, so world objects are drawn at their stored x minus distance.
     */
    private static int distance = 0;

    /**
     * The visible run of ground, leftmost column first. advanceWorld() removes index 0 and appends
     * one Column each time a full tile has scrolled, so the size stays at Resources.visibleColumns
     * as built by resetGame(). Indices 2 and 3 are the columns under and just ahead of the player.
     */
    private static Vector columns = new Vector();
    /**
     * Lines that drawMessageList() centres in the panel shown in state 6.
     */
    private static Vector bannerMessages = new Vector();
    /**
     * Lines drawn in bold near the top of the game-over panel; a failure while drawing them is
     * swallowed so the rest of the panel still appears.
     */
    private static Vector scoreLines = new Vector();

    // -9999 in the first cell marks a free slot in the object tables
    private static int[][] decorations = new int[10][3];

    /**
     * Five enemy slots of [type, world x, top y]; only types 0 and 1 are spawned, drawn and tested
     * for contact.
     */
    private static int[][] enemies = new int[5][3];
    /**
     * Non-zero once an enemy has cost coins since the last column shift; advanceWorld() resets it
     * when the columns move.
     */
    private static int enemyHits = 0;

    /**
     * Column being built for the current step of advanceWorld(); a new object is created each step
     * because the previous one stays in the columns Vector.
     */
    private static Column currentColumn = new Column();
    /**
     * Scratch reference that drawWorld() reuses for each column it draws.
     */
    private static Column lastColumn = new Column();
    /**
     * Scratch reference that update() uses for the column under or ahead of the player.
     */
    private static Column tempColumn = new Column();
    /**
     * Tiles still to be appended for the current section. It counts down once per column shift, so
     * checks such as bonusRowA == columnLength pick a tile by its distance from the section's end.
     */
    private int columnLength = 0;
    /**
     * Ground height of the current section in tiles: 0 for a gap, and 6 plus Random.nextInt(3) for
     * ground.
     */
    private int columnHeight = 0;
    /**
     * Set when the current section is used up; the next shift in advanceWorld() then starts a new
     * section of the other kind.
     */
    private static boolean needNewColumn = true;

    private static int startX = 20;

    // 0 = gap, 1 = ground
    private static int columnKind = 1;
    /**
     * Stops advanceWorld() from scrolling or spawning. It is set by a wall hit, a fall into a gap,
     * the start of a rescue or a spring ride, and update() ends the run once a frozen player falls
     * below the screen.
     */
    private static boolean worldFrozen = false;
    /**
     * Marks the run as lost after the ship hits or the spring ride ends; in state 4 it is reused
     * as the spring-contact flag.
     */
    private static boolean playerDead = false;
    /**
     * Visual style of the current ground section, 0 or 2; it selects the tile frame ranges, the
     * block and spring tile frames, and the frames at a section's ends.
     */
    private static int columnStyle = 0;

    /**
     * Tick counter for the jump charge; it returns to 0 on the tick it reaches 1, so the charge
     * rises on every update while charging.
     */
    private static int chargeTicks = 0;
    /**
     * Jump strength passed to Player.setJumpPower(); a charge starts at 20 and rises by 2 per
     * update up to maxCharge, e.g. from 20 to 40 in ten updates.
     */
    private static int chargeLevel = 20;
    /**
     * Columns passed while running since the last enemy contact; every fifth one adds a point of
     * jumpPower.
     */
    private static int jumpTicks = 0;
    /**
     * True while a jump is being charged; set by key or touch, cleared by pointer release and
     * pause().
     */
    private boolean charging = false;

    /**
     * Five spark slots of [flag, world x, y]; a flyer pickup fills all five, and they are freed
     * once they scroll left of x 0.
     */
    private static int[][] particles = new int[5][3];

    /**
     * Left edge of the raised block in world pixels; it moves one tile left per column shift.
     */
    private static int blockX = 0;
    /**
     * Top y of the raised block, three tile rows above the ground it was spawned over.
     */
    private static int blockY = 0;
    /**
     * Length of the raised block in tiles; drawWorld() draws a left cap, blockWidth - 2 middle
     * pieces and a right cap.
     */
    private static int blockWidth = 0;
    /**
     * Columns left that still get blockOffset; it starts at blockWidth and counts down once
     * blockDelay has run out.
     */
    private static int blockTimer = 0;
    /**
     * Columns still to be appended before the ground under the block is raised.
     */
    private static int blockDelay = 0;

    /**
     * Extra tile rows added to the top of each new column: 3 under the block and 0 elsewhere, so
     * landing and falling tests see the block as raised ground.
     */
    private static int blockOffset = 0;
    /**
     * Player top recorded when a jump starts; handed back through Player.setJumpStart() while a
     * jump meets a column top above the player's feet.
     */
    private static int jumpTarget = 0;
    /**
     * Style of the section the block was spawned on; 0 and 3 use tile frame 1 and other values
     * frame 7.
     */
    private static int blockType = 0;
    /**
     * True while the raised block exists; advanceWorld() spawns at most one at a time.
     */
    private static boolean blockActive = false;
    /**
     * Set when a block is spawned so that the same step starts its column timer.
     */
    private static boolean blockPending = false;

    /**
     * Player y during the spring ride; it grows faster on each tick after the first seven.
     */
    private static int bounceY = 0;

    /**
     * Left edge of the spring in world pixels; the spring spans six tiles.
     */
    private static int springX = 0;
    private static int springY = 0;
    /**
     * Section style of the spring: 0 draws tile frame 1 and 2 draws frame 7.
     */
    private static int springType = 0;
    /**
     * True while a spring exists; spawnSpring() ignores requests while it is set.
     */
    private static boolean springActive = false;
    /**
     * Cap of chargeLevel, tuned per screen size.
     */
    private static int maxCharge = 40;
    /**
     * Pixels the ship is nudged down when it first reaches its landing height.
     */
    private static int dropStep = 3;
    /**
     * Lowest jumpPower; enemy contact cannot push the speed below it, and computeSpeed() measures
     * speedLevel from it.
     */
    private static int minJumpPower = 40;
    /**
     * Highest jumpPower reachable by running without enemy contact.
     */
    private static int maxJumpPower = 91;
    /**
     * Pixels the ship falls per tick before landing.
     */
    private static int shipSpeed = 12;
    /**
     * Resting y of the banner, around which it sways.
     */
    private static int bannerBaseY = 0;

    /**
     * Speed points added per tick in advanceWorld(), kept between minJumpPower and maxJumpPower in
     * play; state 4 sets it to 10.
     */
    private static int jumpPower = 0;

    /**
     * HUD distance text, rebuilt as the score followed by "m" on each column shift.
     */
    private static StringBuffer distanceText = new StringBuffer();
    /**
     * Best score shown in small digits under the distance.
     */
    private static String scoreText = "0";

    /**
     * Best score from Scores, raised by gameOver() when a run beats it.
     */
    private static int highScore = 0;
    /**
     * Columns passed in this run; it doubles as distance in metres and drives the spawn
     * thresholds.
     */
    private static int score = 0;
    private static int bestScore = 0;
    /**
     * Frame of the animated decoration, drawn at random every fifth paint.
     */
    private static int decorFrame = 0;

    private static int decorTick = 0;
    /**
     * True while the background plane crosses the screen.
     */
    private static boolean overlayActive = false;
    private static int overlayX = 30;
    private static int overlayY = 40;
    /**
     * Plane sprite frame, cycling from 0 to 8.
     */
    private static int overlayFrame = 0;
    /**
     * True when no ship can hit the player, which lets advanceWorld() spawn a new one.
     */
    private static boolean shipGone = true;
    /**
     * Tile count set to the ship's x divided by tileWidth at spawn and decreased on each shift.
     */
    private static int shipCountdown = 0;

    /**
     * Ship sprite frame and landing progress: 0 falling, 1 touching down, 2 landed; resetGame()
     * starts it at 2.
     */
    private static int shipState = 0;
    private static int shipX = -20;
    private static int shipY = -20;
    /**
     * Ground top the ship lands on.
     */
    private static int shipLandY = 0;
    /**
     * Base length of ground sections in tiles; computeSpeed() derives it from jumpPower, and a
     * boost raises it.
     */
    static int speedLevel = 11;
    /**
     * Update counter that triggers System.gc() every 21 play updates.
     */
    private static int gcTick = 0;
    /**
     * Four flyer slots of [kind, world x, y, column index, row]. Kinds 0 to 4 are creatures and 5
     * and 6 are coins; the column index falls by one per shift and decides when the flyer can be
     * collected. Only the first five cells of each row are written.
     */
    private static int[][] flyers = new int[4][7];
    /**
     * Vertical bob of flyers between -3 and 3 pixels, stepped once per paint.
     */
    private static int swayOffset = 0;
    private static int swayStep = 1;
    /**
     * Threshold out of Random.nextInt(14) that picks an enemy over a block or spring; it drops by
     * one every 300 play updates but not below 2, and resetGame() starts it at 8.
     */
    private static int spawnChance = 9;
    private static int difficultyTick = 0;
    /**
     * True when the raised block carries its decoration image.
     */
    private static boolean blockDecorated = false;
    /**
     * Left edge of the ship's hit box on screen, 10 pixels in from the sprite.
     */
    private int shipLeft;
    private int shipRight;
    /**
     * Height of the lighter sky band, half the screen, set on load.
     */
    private static int skyHeight = 0;
    /**
     * Ground height of the last ground section, used to place flyers above it and over the next
     * gap.
     */
    private static int lastHeight = 0;
    /**
     * Columns passed since the player started hanging from the banner or boost; it times their
     * release.
     */
    private static int airTime = 0;
    private int shipTop;
    /**
     * speedLevel saved when a boost pad is touched.
     */
    static int savedSpeedLevel = 0;
    /**
     * Player y at the start of a rescue; the balloon and hook move it and then copy it back to the
     * player.
     */
    private static int deathY = 0;
    /**
     * Rescue bob offset, moving between 0 and 11 one step per update in state 4.
     */
    private static int deathBounce = 0;
    private static int deathBounceStep = 1;
    /**
     * Stage of the balloon rescue: 0 while rising, then grows by 10 per update once the player
     * touched a spring, pushing the balloon sprite right.
     */
    private static int deathPhase = 0;
    /**
     * Update counter that delays the fall at the end of a rescue or spring ride.
     */
    private static int deathTick = 0;
    /**
     * Fall speed at the end of a rescue or spring ride; half of it is added to y each tick and it
     * grows by one per tick.
     */
    private static int deathFall = 0;
    /**
     * Columns passed during a rescue; a spring may appear only after Settings.springDelay of them.
     */
    private static int columnsPassed = 0;
    /**
     * Rise speed of the balloon rescue; an eighth of it is taken from deathY each tick and it
     * grows by one per tick.
     */
    private static int deathDrop = 2;
    /**
     * Y of the hook's lower edge, starting one hook height above the screen.
     */
    private static int hookY = 0;
    /**
     * 1 while the hook goes down, 0 once it has reached the player and pulls up.
     */
    private static int hookDescending = 1;
    /**
     * Rescues left in this run; resetGame() allows one.
     */
    private static int revives = 1;
    /**
     * Shield points left in this run, taken from Settings.shields and lowered by each ship hit.
     */
    private static int shields = 0;
    /**
     * When set, the player is steered automatically, enemies and the ship are not spawned and
     * speed uses divisor 1 until Settings.autoPlayDistance is passed.
     */
    static boolean autoPlay = false;
    /**
     * Twenty-one rain drops of [x, y, fall speed] in screen pixels.
     */
    private static int[][] rainDrops = new int[21][3];
    /**
     * Coin count as text for the HUD, rebuilt after each change.
     */
    private static StringBuffer coinText = new StringBuffer();
    /**
     * Save profile index used for resources, items and the shop screen.
     */
    private static int slot = 0;
    /**
     * Left edge of the banner on screen; at -50 or less the banner is treated as gone.
     */
    private static int bannerX = 50;
    /**
     * Current banner y after the sway is applied.
     */
    private static int bannerY = 0;
    private static int bannerSpeed = 1;
    private static int bannerPhase = 0;
    /**
     * True while the player hangs from the banner, which keeps it still and protects the player
     * from the ship.
     */
    private static boolean bannerGrabbed = false;
    /**
     * Set when the banner releases the player so it cannot be grabbed again.
     */
    private static boolean bannerDone = false;
    /**
     * Game-over menu choice: 0 top score, 1 retry, 2 shop.
     */
    private int menuSelection = 0;
    private int menuX = 0;
    /**
     * Rock x in world pixels; values at or below -99 mean no rock is placed.
     */
    private static int rockX = -100;
    private static int rockY = 0;
    /**
     * Boost pad x in world pixels; values below -100 allow a new pad.
     */
    private static int boostX = -50;
    private static int boostY = 0;
    /**
     * True during the spring ride so checkSpring() does not trigger again; cleared by resetGame().
     */
    private static boolean springRiding = false;
    /**
     * Bob of the game-over selector, swinging between -6 and 6.
     */
    private int menuSwing = 0;
    private int menuSwingStep = 1;
    /**
     * Enemy animation phase moving between 0 and 12; shifted right by 2 it selects frames 0 to 3.
     */
    private static int animPhase = 0;
    private static int animStep = 1;
    /**
     * Sign x in world pixels; at or below -4 sign widths a new sign may be placed.
     */
    private static int signX = -1000;
    private static int signY = 0;
    /**
     * Height the balloon must carry the player above before the world scrolls again.
     */
    private static int stopY = 80;
    /**
     * Height at which the balloon stops rising; setScreenSize() changes it for some sizes.
     */
    private static int fallLimit = 30;

    /**
     * Screen offsets that align the balloon sprite with the player for some screen sizes.
     */
    private static int rescueOffsetY = 0;
    private static int rescueOffsetX = 0;

    /**
     * Remainder of speed points carried between ticks so fractional speed is kept.
     */
    private int speedPoints = 0;

    /**
     * Pixels the world moves this tick; normally derived from jumpPower, ramped directly while
     * boosting and fixed at 30 while the balloon rises.
     */
    private static int scrollVelocity = 0;
    /**
     * Paints since the ship landed; the shake stops after 16.
     */
    private static int shakeTicks = 0;
    /**
     * Random shake added to every world y while shaking.
     */
    private static int shakeOffset = 0;
    private static boolean shaking = false;

    /**
     * Which of the three orb sprites is drawn at orbX, orbY.
     */
    private static int orbType = 0;
    private static int orbX = 20;
    private static int orbY = 20;

    /**
     * Orb frame counter from 0 to 5; halved it gives frames 0 to 2.
     */
    private static int orbFrameTick = 0;
    /**
     * Counter for the animated flyer sprite; divided by 3 it gives frames 0 to 3.
     */
    private static int sparkTick = 0;

    /**
     * Name typed in state 7, at most eight characters.
     */
    private static StringBuffer nameBuffer = new StringBuffer();
    private boolean nameLeft = false;
    private boolean nameRight = false;
    /**
     * Tiles, counted by columnLength, that show bonusFrame; -1 means none.
     */
    private int bonusRowA = -1;
    private int bonusRowB = -1;
    private int bonusFrame = 14;
    /**
     * Tile frames used for ground tiles at even and odd countdown positions of the current
     * section.
     */
    private int evenFrame = 0;
    private int oddFrame = 0;

    /**
     * Last wrapped hint lines from drawWrappedText().
     */
    private static Vector wrappedLines = new Vector();
    /**
     * Top-left of the three-by-two tile platform drawn over a section; it is hidden once three
     * tiles past the left edge.
     */
    private static int platformX = 0;
    private static int platformY = 0;
    private static boolean platformShown = false;
    /**
     * Set once the player touches the current ship, so each ship hurts at most once.
     */
    private static boolean platformSeen = false;

    /**
     * The slot index is stored statically and selects the save profile used by gameOver() and
     * startRescue(). Loading of resources happens later, on the first update in state 0.
     */
    ScreenGame(Canvas canvas, int slot) {
        // Static fields outlive earlier screens, so the run flags, score and ship are cleared here
        // as well as in resetGame().
        Log.enter("> ScreenGame.ScreenGame()");
        this.canvas = canvas;
        ScreenGame.slot = slot;
        needNewColumn = true;
        worldFrozen = false;
        playerDead = false;
        columnKind = 1;
        score = 0;
        distance = 0;
        shipX = -20;
        shipY = -40;
        playerDead = false;
        shipGone = true;
        jumpTicks = 0;
        // The camera starts at its default offset; later it only moves when the player leaves the
        // top of the screen.
        scrollOffset = Resources.defaultOffsetY;
        spawnChance = 9;
        difficultyTick = 0;
        coinText.setLength(0);
        coinText.append(Settings.coins);
        state = 0;
        // The stored best score is read once here and shown in the HUD throughout the run.
        highScore = Scores.getBest();
        scoreText = highScore + "";
        Log.exit("< ScreenGame.ScreenGame()");
    }

    /**
     * Advances one tick of the current state. States 0, 1, 2, 3 and 5 repaint and return inside
     * their case, 4 and 7 break to the shared repaint at the end, and 6 returns without
     * repainting.
     */
    public final void update(long delta) {
        switch (state) {
            case 0:
                // Loading runs once: resources for the profile, music if enabled, a fresh run from
                // resetGame(), then state 1 and a synchronous repaint so the first frame appears
                // at once.
                Resources.load(slot);
                Game.sound.stop();
                Game.sound.prepare(true);
                if (Options.soundOn) {
                    Game.sound.stop();
                    Game.sound.play(Game.gameMusic, -1);
                }
                skyHeight = Screen.height >> 1;
                resetGame();
                state = 1;
                canvas.repaint();
                canvas.serviceRepaints();
                return;
            case 1: {
                // The charge rises by 2 per update and is re-sent to Player on every update while
                // charging, so Player always sees the current strength.
                if (charging) {
                    chargeTicks++;
                    if (chargeTicks == 1) {
                        chargeTicks = 0;
                        chargeLevel += 2;
                        if (chargeLevel > maxCharge) {
                            chargeLevel = maxCharge;
                        }
                    }
                    Player.setJumpPower(chargeLevel);
                }
                // Wall test against column 3, the column just ahead: if it is ground and the
                // player has passed Resources.frontColumnX - distance while its y is below that
                // column's top, the player hits the wall and the world stops.
                if (autoPlay == false) {
                    tempColumn = (Column) columns.elementAt(3);
                    if (tempColumn.getKind() != 0) {
                        int px = Player.getX();
                        int py = Player.getY();
                        if (px > Resources.frontColumnX - distance
                                && py > Screen.height - tempColumn.getHeight() * Resources.tileHeight) {
                            Player.hitWall();
                            worldFrozen = true;
                        }
                    }
                }
                Player.update();

                // collision with the ship
                if (shipX <= Screen.width && !shipGone && !platformSeen) {
                    int pl = Player.getX() - Resources.playerWidth;
                    int pr = Player.getX();
                    int pb = Player.getY();
                    shipLeft = shipX - distance + 10;
                    shipRight = shipLeft + Resources.shipWidth - 10;
                    shipTop = shipY + 12;
                    if (pb >= shipTop && pr >= shipLeft && pl <= shipRight) {
                        // Hanging from the banner shields the player from the ship, and
                        // Player.isDead() then ends the run at once.
                        if (!bannerGrabbed) {
                            Player.hit();
                            shields--;
                        }
                        if (Player.isDead() && !bannerGrabbed) {
                            worldFrozen = true;
                            playerDead = true;
                            gameOver(score);
                            Screens.vibrate();
                        }
                        platformSeen = true;
                    }
                }
                advanceWorld();
                boolean columnHit = false;
                // Gap test: up to half a tile of scroll the player stands over column 2, beyond it
                // over column 3. With tileWidth 16, distance 8 tests column 2 and distance 9 tests
                // column 3; below 8 nothing is tested unless autoplay is on.
                if (autoPlay || distance >= Resources.tileWidth >> 1) {
                    if (distance > Resources.tileWidth >> 1) {
                        if (((Column) columns.elementAt(3)).getKind() == 0) {
                            columnHit = true;
                        }
                    } else if (((Column) columns.elementAt(2)).getKind() == 0) {
                        columnHit = true;
                    }
                }
                if (columnHit) {
                    Player.fall();
                }
                columnHit = false;

                // A larger y is lower on screen, so a column top greater than the player's y means
                // the ground there lies below the feet and the player starts falling.
                if (autoPlay || distance >= Resources.tileWidth >> 2) {
                    if (((Column) columns.elementAt(3)).getTop() > Player.getY()) {
                        columnHit = true;
                    } else if (((Column) columns.elementAt(2)).getTop() > Player.getY()) {
                        columnHit = true;
                    }
                }

                if (columnHit) {
                    Player.fall();
                }
                columnHit = false;

                // While jumping, a column top above the feet passes the recorded jump start back
                // to Player.
                if (Player.isJumping()) {
                    if (((Column) columns.elementAt(3)).getTop() < Player.getY()) {
                        columnHit = true;
                    } else if (((Column) columns.elementAt(2)).getTop() < Player.getY()) {
                        columnHit = true;
                    }
                }

                if (columnHit) {
                    Player.setJumpStart(jumpTarget);
                }
                // In autoplay the player is held on the top of the column ahead whenever it is
                // ground.
                if (autoPlay) {
                    tempColumn = (Column) columns.elementAt(3);
                    if (tempColumn.getKind() != 0) {
                        Player.setY(tempColumn.getTop() - Resources.playerHeight);
                    }
                }
                checkSpring();
                int px = Player.getX();
                int py = Player.getY();
                // Only slots holding type 0 or 1 are tested. The player's x is shifted by this
                // tick's scroll and must lie within the enemy's tile while its y is below the
                // enemy's top.
                for (int i = 0; i < 5; i++) {
                    if (enemies[i][0] == -9999) {
                        continue;
                    }
                    if (enemies[i][0] != 0 && enemies[i][0] != 1) {
                        continue;
                    }
                    boolean hit = false;
                    if (px + scrollVelocity >= enemies[i][1]
                            && px + scrollVelocity <= enemies[i][1] + Resources.tileWidth
                            && py > enemies[i][2]) {
                        hit = true;
                    }
                    if (!hit) {
                        continue;
                    }
                    // Contact resets the jump streak counter. enemyHits limits the coin penalty
                    // to one enemy per world step; advanceWorld() clears it each time a column
                    // shifts.
                    jumpTicks = 0;
                    if (enemyHits != 0) {
                        continue;
                    }
                    // Each contact draws three coin losses: a draw of 0 costs 1, 1 costs 2, 2 or 3
                    // cost 3; e.g. draws 0, 2, 3 cost 7. Each loss is shown as a coin thrown with
                    // x speeds offset -7, 0 and +7, but if the balance goes below zero it is set
                    // to 0 and that coin is not shown.
                    Hud.clear();
                    for (int j = 0; j < 3; j++) {
                        int amt = Random.nextInt(4);
                        if (amt == 0) {
                            Settings.coins--;
                        }
                        if (amt == 1) {
                            Settings.coins -= 2;
                        }
                        if (amt == 2) {
                            Settings.coins -= 3;
                        }
                        if (amt == 3) {
                            Settings.coins -= 3;
                        }
                        if (Settings.coins >= 0) {
                            int z = 0;
                            switch (j) {
                                case 0:
                                    z = -7;
                                    break;
                                case 1:
                                    z = 0;
                                    break;
                                case 2:
                                    z = 7;
                                    break;
                                default:
                                    break;
                            }
                            Hud.spawnCoin(
                                    enemies[i][1] - (Resources.playerHeight >> 1)
                                            + Random.nextSigned(Resources.coinImage.getWidth() / 2),
                                    Player.getY() + Random.nextSigned(Resources.coinImage.getHeight() / 2),
                                    scrollVelocity + 5 + z, -15 + Random.nextSigned(7), -1, amt);
                        } else {
                            Settings.coins = 0;
                        }
                        coinText.setLength(0);
                        coinText.append(Settings.coins);
                    }
                    // Contact also slows the run by 15 points; speedLevel is only recomputed when
                    // the floor is reached, e.g. 50 drops to 35, is raised to 40, and speedLevel
                    // becomes 10.
                    jumpPower -= 15;
                    if (jumpPower <= minJumpPower) {
                        jumpPower = minJumpPower;
                        computeSpeed();
                    }
                    enemyHits++;
                }
                // Once a frozen player drops 15 px below the screen, one revive is spent if a
                // rescue item is owned. If both items are owned, the hook is used first and the
                // balloon is kept.
                if (worldFrozen && Settings.rescueEnabled && Player.getY() > Screen.height + 15 && revives > 0) {
                    worldFrozen = false;
                    deathY = Player.getY();
                    if (Settings.hasHook) {
                        startRescue(1);
                    } else if (Settings.hasBalloon) {
                        startRescue(0);
                    }
                } else {
                    // Without a rescue the run ends once a frozen or dead player is a full player
                    // height below the screen; gameOver() leaves state 1, so it is not repeated.
                    if (worldFrozen && Player.getY() > Screen.height + Resources.playerHeight) {
                        gameOver(score);
                    }
                    if (playerDead && Player.getY() > Screen.height + Resources.playerHeight) {
                        gameOver(score);
                    }
                }
                // The plane starts at the right edge at a random height under 60 pixels when
                // Random.nextInt(200) returns 50.
                if (Settings.planeEnabled == true
                        && overlayActive == false
                        && Random.nextInt(200) == 50) {
                    overlayX = Screen.width;
                    overlayY = Random.nextInt(60);
                    overlayActive = true;
                }

                updatePlane();

                // The ship falls shipSpeed per tick until its bottom reaches shipLandY, then steps
                // back. On that tick it passes through state 1 into state 2, settles 3 pixels
                // below the landing line and starts the screen shake.
                if (shipX < Screen.width) {
                    shipY += shipSpeed;
                    if (shipY > Screen.height) {
                        shipGone = true;
                    }
                    if (shipY + Resources.shipHeight >= shipLandY) {
                        shipY -= shipSpeed;
                        if (shipState == 0) {
                            shipY += dropStep;
                            shipState = 1;
                        }
                        if (shipState == 1) {
                            shipY = shipLandY - Resources.shipHeight + 3;
                            shipState = 2;
                            shaking = true;
                            shakeTicks = 0;
                        }
                    }
                }

                // A flyer can be collected only while its column index is 1, 2 or 3, i.e. while it
                // is over the columns near the player.
                for (int m = 0; m < 4; m++) {
                    if (flyers[m][0] != -9999
                            && flyers[m][3] > 0
                            && flyers[m][3] < 4) {
                        int playerLeft = Player.getX() - Resources.playerWidth;
                        int playerTop = Player.getY() - Resources.playerHeight;
                        int playerRight = Player.getX();
                        int playerBottom = Player.getY();
                        int flyerLeft = flyers[m][1];
                        int flyerRight = flyers[m][1] + Resources.flyerWidth;
                        int flyerTop = flyers[m][2];
                        int flyerBottom = flyers[m][2] + Resources.flyerHeight;
                        // The overlap test needs an edge strictly inside the player's box. The
                        // second vertical clause can never hold, because bottom > playerBottom
                        // and < playerTop is impossible when top < bottom; so only the flyer's
                        // top edge counts vertically.
                        if ((flyerLeft < playerRight && flyerLeft > playerLeft
                                || flyerRight < playerRight && flyerRight > playerLeft)
                                && (flyerTop < playerBottom && flyerTop > playerTop
                                || flyerBottom > playerBottom && flyerBottom < playerTop)) {
                            int xx = flyers[m][1];
                            int yy = flyers[m][2];
                            for (int k = 0; k < 5; k++) {
                                particles[k][0] = 1;
                                particles[k][1] = xx + Random.nextSigned(3) * 5;
                                particles[k][2] = yy + Random.nextSigned(3) * 3;
                            }
                            // Rewards by kind: 5 gives 1 coin, 6 gives 2, kinds below 3 give 3 and
                            // the rest give 4; the balance is capped at 99999. The first five
                            // cells are set to -9999 to free the slot.
                            if (flyers[m][0] == 5) {
                                Settings.coins++;
                            } else if (flyers[m][0] == 6) {
                                Settings.coins += 2;
                            } else if (flyers[m][0] < 3) {
                                Settings.coins += 3;
                            } else {
                                Settings.coins += 4;
                            }
                            if (Settings.coins >= 99999) {
                                Settings.coins = 99999;
                            }
                            coinText.setLength(0);
                            coinText.append(Settings.coins);
                            flyers[m][0] = -9999;
                            flyers[m][1] = -9999;
                            flyers[m][2] = -9999;
                            flyers[m][3] = -9999;
                            flyers[m][4] = -9999;
                        }
                    }
                }

                // While gliding the camera stays where it is; otherwise it follows the player
                // above the screen and then eases back.
                if (Player.isGliding() == false) {
                    if (Player.getTop() < 0) {
                        scrollOffset += 2;
                    } else if (scrollOffset > Resources.defaultOffsetY) {
                        scrollOffset -= scrollStep;
                    } else {
                        scrollOffset = Resources.defaultOffsetY;
                    }
                }

                // Every 300 play updates spawnChance falls by one, so from 8 it reaches the floor
                // of 2 after 1800 updates.
                difficultyTick++;
                if (difficultyTick >= 300) {
                    difficultyTick = 0;
                    spawnChance--;
                    if (spawnChance < 2) {
                        spawnChance = 2;
                    }
                }

                // Landing while falling: over ground whose top is at most y + playerHeight -
                // tileHeight the player is placed on the top of column 2; over a gap the fall
                // continues and the world stops.
                tempColumn = (Column) columns.elementAt(2);
                int kind = tempColumn.getKind();
                if (Player.isFalling()) {
                    if (kind != 0
                            && tempColumn.getTop() <= Player.getY() + Resources.playerHeight - Resources.tileHeight) {
                        Player.setPosition(Resources.tileWidth, tempColumn.getTop() - Resources.playerHeight);
                    }
                    if (kind == 0
                            && tempColumn.getTop() < Player.getY() + Resources.playerHeight) {
                        Player.fall();
                        worldFrozen = true;
                    }
                }
                // A boost that is active and enabled starts hanging once the player is on the
                // ground, and airTime is reset to time it.
                if (Player.isOnGround()) {
                    if (Settings.boostActive) {
                        if (Settings.boostEnabled) {
                            airTime = 0;
                            Player.startHanging();
                            Settings.boostStarted = true;
                        }
                    }
                }
                // While gliding, advanceWorld() leaves scrollVelocity alone, so it rises by one
                // per update for the first half of Settings.boostDuration and falls by one after,
                // not below 10. After the full duration the player is dropped, but only over a
                // safe landing.
                if (Player.isGliding()) {
                    if (airTime < Settings.boostDuration >> 1) {
                        scrollVelocity++;
                    }
                    if (airTime >= Settings.boostDuration >> 1) {
                        scrollVelocity--;
                        if (scrollVelocity < 10) {
                            scrollVelocity = 10;
                        }
                    }
                    if (airTime > Settings.boostDuration) {
                        if (isPlatformReady()) {
                            Player.release();
                            Player.fall();
                        }
                    }
                }
                updateRain();
                // Autoplay hands control back only after the configured distance and only over a
                // safe landing, restoring the normal speed divisor.
                if (autoPlay && score > Settings.autoPlayDistance) {
                    if (isPlatformReady()) {
                        speedDivisor = baseSpeed;
                        autoPlay = false;
                        Player.setAutoPlay(false);
                    }
                }
                // A banner can start only when the previous one is gone and the score is a
                // multiple of 100, and both random draws must pass.
                if (Random.nextInt(100) <= 20
                        && Settings.bannerEnabled
                        && bannerX <= -49
                        && score % 100 == 0
                        && Random.nextInt(10) <= 2) {
                    bannerX = Screen.width;
                    bannerSpeed = 1 + Random.nextInt(3);
                    bannerDone = false;
                }
                // The banner sways by Random.sin of twice the phase shifted right by 3 around
                // bannerBaseY; it only moves left while not grabbed, and a grabbed banner carries
                // the player 10 pixels below it.
                if (bannerX >= -50 && Settings.bannerEnabled) {
                    if (++bannerPhase > 360) {
                        bannerPhase = 0;
                    }
                    bannerY = bannerBaseY + (Random.sin(bannerPhase << 1) >> 3);
                    if (bannerGrabbed == false) {
                        bannerX -= bannerSpeed;
                    }
                    if (bannerGrabbed) {
                        Player.setY(bannerY + 10);
                    }
                    boolean bannerHit = false;
                    // The player's right half must cover the banner's left edge or its centre, and
                    // its top, with the camera offset, must be above the banner's bottom plus 10.
                    if (Player.isHooked() == false) {
                        int left = Player.getX() - (Resources.playerWidth >> 1);
                        int right = Player.getX();
                        int top = Player.getY() + scrollOffset - Resources.playerHeight;
                        if ((left < bannerX && right > bannerX
                                || left < bannerX + (Resources.bannerWidth >> 1)
                                && right > bannerX + (Resources.bannerWidth >> 1))
                                && top < bannerY + Resources.bannerHeight + 10) {
                            bannerHit = true;
                        }
                    }
                    if (bannerHit) {
                        // Each banner can be grabbed once, and not during a boost.
                        if (bannerDone == false) {
                            if (Settings.boostActive == false) {
                                if (bannerGrabbed == false) {
                                    bannerGrabbed = true;
                                    airTime = 0;
                                    Player.startHanging();
                                }
                            }
                        }
                    }

                    // After Settings.bannerDuration columns the player lets go, but only when
                    // isPlatformReady() finds a safe landing.
                    if (airTime > Settings.bannerDuration) {
                        if (bannerGrabbed) {
                            if (isPlatformReady()) {
                                bannerDone = true;
                                bannerGrabbed = false;
                                Player.release();
                                Player.fall();
                            }
                        }
                    }
                }

                // The phase turns back at 0 and 12, so enemy frames run 0 to 3 and back.
                animPhase += animStep;
                if (animPhase <= 0) {
                    animStep = -animStep;
                }
                if (animPhase >= 12) {
                    animStep = -animStep;
                }
                orbFrameTick++;
                if (orbFrameTick > 5) {
                    orbFrameTick = 0;
                }
                // Garbage collection is forced every 21 updates to keep memory steady on small
                // devices.
                gcTick++;
                if (gcTick > 20) {
                    System.gc();
                    gcTick = 0;
                }
                canvas.repaint();
                return;
            }
            case 2:
                // The game-over selector bobs between -6 and 6.
                menuSwing += menuSwingStep;
                if (Math.abs(menuSwing) >= 6) {
                    menuSwingStep = -menuSwingStep;
                }
                canvas.repaint();
                canvas.serviceRepaints();
                return;
            case 3:
                canvas.repaint();
                canvas.serviceRepaints();
                return;
            case 4:
                // Rescue keeps the world, plane and rain moving while the player is carried.
                advanceWorld();
                updatePlane();
                updateRain();
                // The balloon sets a low speed each tick. While rising, deathY falls by deathDrop
                // shifted right by 3 and deathDrop grows, so the climb speeds up: 0 pixels per
                // tick for deathDrop up to 7, then 1 up to 15. scrollVelocity is fixed at 30, but
                // the world only scrolls once the player is above stopY.
                if (rescueKind == 0) {
                    jumpPower = 10;
                    speedLevel = 12;
                    if (deathY > fallLimit
                            && deathPhase == 0) {
                        deathY -= deathDrop >> 3;
                        deathDrop++;
                        Player.setY(deathY);
                        scrollVelocity = 30;
                        if (deathY < stopY) {
                            worldFrozen = false;
                        }
                    } else {
                        if (deathPhase == 0) {
                            worldFrozen = false;
                        }
                    }
                    // playerDead is reused here as a flag that checkSpring() sets when the
                    // carried player touches a spring.
                    playerDead = false;
                    checkSpring();
                    if (!playerDead) {
                        // Unless a spring was touched, the player bobs with half of deathBounce, 0
                        // to 5 pixels.
                        Player.setY(deathY + (deathBounce >> 1));
                    }
                    if (playerDead) {
                        worldFrozen = true;
                        if (deathPhase == 0) {
                            deathPhase = 1;
                        }
                    }
                    // After a spring touch the balloon drifts right 10 pixels per update; ten
                    // updates later the player falls faster each tick and the run ends below the
                    // screen.
                    if (deathPhase != 0) {
                        deathPhase += 10;
                        deathTick++;
                        if (deathTick >= 10) {
                            Player.setY(deathY += deathFall >> 1);
                            deathFall++;
                            if (Player.getY() > Screen.height + Resources.playerHeight) {
                                gameOver(score);
                            }
                        }
                    }
                }
                // The hook drops 6 pixels per tick until it reaches the player's y, then rises 4
                // per tick, lifting the player with it. The world scrolls again once the player is
                // above the hook image height, and play resumes as soon as a safe landing is
                // found.
                if (rescueKind == 1) {
                    if (hookDescending == 1) {
                        hookY += 6;
                    }
                    if (hookDescending == 0) {
                        hookY -= 4;
                    }
                    if (hookY >= Player.getY()) {
                        hookDescending = 0;
                    }
                    if (hookDescending == 0) {
                        Player.setY(deathY -= 4);
                        if (deathY < Resources.hookImage.getHeight()) {
                            worldFrozen = false;
                        }
                    }
                    if (isPlatformReady()) {
                        Player.release();
                        Player.fall();
                        state = 1;
                    }
                }
                // The bob step turns back at 0 and 11.
                deathBounce += deathBounceStep;
                if (!(deathBounce >= 11 || deathBounce <= 0)) {
                    break;
                }
                deathBounceStep = -deathBounceStep;
                break;
            case 5:
                // After seven ticks on the spring the player falls faster each tick; below the
                // screen the run ends as lost.
                if (springRiding) {
                    deathTick++;
                    if (deathTick >= 7) {
                        Player.setY(bounceY += deathFall >> 1);
                        deathFall++;
                        if (Player.getY() > Screen.height + Resources.playerHeight) {
                            playerDead = true;
                            gameOver(score);
                        }
                    }
                }
                canvas.repaint();
                return;
            case 6:
                return;
            case 7:
                // Name entry moves the character cursor with the flags set by the last key or tap.
                TextInput.move(nameLeft, nameRight);
                break;
            default:
                return;
        }
        canvas.repaint();
    }

    /**
     * Moves the world left by scrollVelocity. Each time a full tile has passed it shifts every
     * object one tile, drops the front column, appends one column of the current section, and when
     * the section ends it builds the next one and places its objects. It does nothing while the
     * world is frozen.
     */
    private void advanceWorld() {
        if (worldFrozen) {
            return;
        }
        if (state != 4 && Settings.boostActive == false) {
            // Power is accumulated and divided by speedDivisor, and the remainder is carried
            // forward, so fractional speed is not lost. For example, power 40 with divisor 9 gives
            // 4, 4, 4, then 5 px per tick.
            speedPoints += jumpPower;
            scrollVelocity = speedPoints / speedDivisor;
            speedPoints %= speedDivisor;
        }
        // The modulo keeps the leftover pixels for the next tick; one column is shifted per call,
        // e.g. with tileWidth 16, 10 + 30 leaves 8.
        distance += scrollVelocity;
        if (distance >= Resources.tileWidth) {
            distance %= Resources.tileWidth;
            columns.removeElementAt(0);
            if (state == 4) {
                columnsPassed++;
            }
            // Score and airTime both count columns passed, so distances and hanging times are
            // measured in tiles.
            score++;
            airTime++;
            distanceText.setLength(0);
            distanceText.append(Integer.toString(score));
            distanceText.append("m");
            // While running, every fifth column adds one point of jumpPower up to maxJumpPower;
            // e.g. jumpPower 47 with minimum 40 gives speedLevel 11.
            if (Player.getState() == Player.RUNNING) {
                jumpTicks++;
                if (jumpTicks % 5 == 0 && autoPlay == false) {
                    jumpPower++;
                    if (jumpPower >= maxJumpPower) {
                        jumpPower = maxJumpPower;
                    }
                    computeSpeed();
                }
            }
            // Flyers move one tile left and their column index drops by one; a flyer more than a
            // tile past the left edge is freed.
            for (int f3 = 0; f3 < 4; f3++) {
                if (flyers[f3][0] != -9999) {
                    flyers[f3][1] -= Resources.tileWidth;
                    flyers[f3][3]--;
                    if (flyers[f3][1] < -Resources.tileWidth) {
                        flyers[f3][0] = -9999;
                        flyers[f3][1] = -9999;
                        flyers[f3][2] = -9999;
                    }
                }
            }
            for (int f3 = 0; f3 < 5; f3++) {
                if (particles[f3][0] != -9999) {
                    particles[f3][1] -= Resources.tileWidth;
                    if (particles[f3][1] < 0) {
                        particles[f3][0] = -9999;
                        particles[f3][1] = -9999;
                        particles[f3][2] = -9999;
                    }
                }
            }
            // The block is dropped once its right end has passed the left edge.
            if (blockActive) {
                blockX -= Resources.tileWidth;
                if (blockX <= -blockWidth * Resources.tileHeight) {
                    blockActive = false;
                }
            }
            // The spring is dropped once all six of its tiles have passed the left edge.
            if (springActive) {
                springX -= Resources.tileWidth;
                if (springX < -6 * Resources.tileWidth) {
                    springActive = false;
                }
            }

            // The rock position is held at -100 when it has scrolled away, which keeps it at the
            // value that allows a new rock.
            if (Settings.rocksEnabled && worldFrozen == false && rockX < -100) {
                rockX = -100;
            }

            // A running player inside the pad's x range starts a boost: speedLevel is saved and
            // raised to 15 if it was below 16. A pad placed through setBoost() does not trigger
            // this. A pad off the left edge is parked at -100.
            if (worldFrozen == false && Settings.boostEnabled) {
                if (autoPlay == false) {
                    if (Settings.boostActive == false) {
                        if (Settings.boostEnabled) {
                            if (Player.isRunning()) {
                                if (Player.getX() > boostX && Player.getX() < boostX + Resources.boostWidth) {
                                    if (Settings.boostPlaced == false) {
                                        savedSpeedLevel = speedLevel;
                                        if (speedLevel < 16) {
                                            speedLevel = 15;
                                        }
                                        Settings.boostActive = true;
                                    }
                                }
                            }
                        }
                        if (boostX < -Resources.boostWidth) {
                            boostX = -100;
                            Settings.boostPlaced = false;
                        }
                    }
                }
            }

            // The platform is hidden three tiles past the left edge; the sign and orb stop moving
            // once parked beyond their limits.
            if (platformX < -3 * Resources.tileWidth) {
                platformShown = false;
            }
            if (signX >= -4 * Resources.signWidth) {
                signX -= Resources.tileWidth;
            }
            if (orbX >= -200) {
                orbX -= Resources.tileWidth;
            }
            // The boost pad, rock, ship and platform move on every shift even when parked off
            // screen.
            boostX -= Resources.tileWidth;
            rockX -= Resources.tileWidth;
            shipX -= Resources.tileWidth;
            platformX -= Resources.tileWidth;
            shipCountdown--;
            if (shipX < -Resources.tileWidth) {
                shipGone = true;
            }
            // Decoration slots are freed 8 tiles past the left edge and enemy slots 2 tiles past it.
            // Their x is still decremented even when they are free.
            for (int i = 0; i < 10; i++) {
                decorations[i][1] -= Resources.tileWidth;
                if (decorations[i][1] < -(Resources.tileWidth << 3)) {
                    decorations[i][0] = -9999;
                }
                if (i < 5) {
                    enemies[i][1] -= Resources.tileWidth;
                    if (enemies[i][1] < -(Resources.tileWidth << 1)) {
                        enemies[i][0] = -9999;
                    }
                    // Each shift allows one more enemy coin penalty.
                    enemyHits = 0;
                }
            }
            // set when a new section of columns starts in this step
            boolean newpart = false;
            // Sections alternate: a gap of 4 plus Random.nextInt(4) tiles follows ground, and
            // ground of speedLevel plus Random.nextInt(5) tiles follows a gap, so faster runs get
            // longer ground.
            if (needNewColumn) {
                if (columnKind == 0) {
                    columnKind = 1;
                } else {
                    columnKind = 0;
                }
                if (columnKind == 0) {
                    this.columnLength = 4 + Random.nextInt(4);
                    this.columnHeight = 0;
                }
                if (columnKind == 1) {
                    this.columnLength = speedLevel + Random.nextInt(5);
                    this.columnHeight = 6 + Random.nextInt(3);
                    // Style 0 uses tile frames 8 to 11 and style 2 uses 12 to 15 for the even and
                    // odd tiles.
                    int cs = Random.nextInt(2);
                    if (cs == 0) {
                        columnStyle = 0;
                    }
                    if (cs == 1) {
                        columnStyle = 2;
                    }
                    if (columnStyle == 0) {
                        this.evenFrame = 8 + Random.nextInt(4);
                        this.oddFrame = 8 + Random.nextInt(4);
                    }
                    if (columnStyle == 2) {
                        this.evenFrame = 12 + Random.nextInt(4);
                        this.oddFrame = 12 + Random.nextInt(4);
                    }
                    this.bonusRowA = -1;
                    this.bonusRowB = -1;
                    // Bonus tiles are positions on the columnLength countdown: an odd length up to
                    // 11 gets its middle, e.g. 9 gives tile 5, an even one gets none; 12 or 13 get
                    // length - 3 and 4; longer sections get length - 4 and 5. The platform is
                    // centred over the section, at columns.size() - 1 + length / 2 tiles, two rows
                    // above the bottom.
                    if (Random.nextInt(100) < 70) {
                        if (columnStyle == 0) {
                            this.bonusFrame = 4 + Random.nextInt(2);
                        }
                        if (columnStyle == 2) {
                            this.bonusFrame = 6 + Random.nextInt(2);
                        }
                        if (this.columnLength <= 11) {
                            if (this.columnLength % 2 == 1) {
                                this.bonusRowA = this.columnLength / 2 + 1;
                            } else {
                                this.bonusRowA = -1;
                            }
                        } else if (this.columnLength <= 13) {
                            this.bonusRowA = this.columnLength - 3;
                            this.bonusRowB = 4;
                        } else {
                            this.bonusRowA = this.columnLength - 4;
                            this.bonusRowB = 5;
                            if (this.columnLength % 2 == 1) {
                                int bx = (columns.size() - 1 + (this.columnLength) / 2) * Resources.tileWidth;
                                int by = Screen.height - 2 * Resources.tileHeight;
                                if (Random.nextInt(100) >= 30 && !platformShown) {
                                    platformX = bx;
                                    platformY = by;
                                    platformShown = true;
                                }
                            }
                        }
                    } else {
                        int bx = (columns.size() - 1 + (this.columnLength) / 2) * Resources.tileWidth;
                        int by = Screen.height - 2 * Resources.tileHeight;
                        if (Random.nextInt(100) >= 30 && !platformShown) {
                            platformX = bx;
                            platformY = by;
                            platformShown = true;
                        }
                    }
                    // The height is kept so flyers for the following gap can be placed above this
                    // ground.
                    lastHeight = this.columnHeight;

                    // During a rescue a spring is placed one tile past the visible columns, once
                    // enough columns have passed since the rescue began.
                    if (columnStyle == 0
                            || columnStyle == 2) {
                        if (state == 4) {
                            if (columnsPassed >= Settings.springDelay) {
                                spawnSpring((columns.size() + 1)
                                        * Resources.tileWidth, Screen.height - this.columnHeight
                                        * Resources.tileHeight, columnStyle);
                            }
                        }
                    }

                    // One random choice decides whether this section may get a ship (0) or an
                    // enemy, block or spring (1).
                    int rnd = 0;
                    if (Random.nextInt(100) < 50) {
                        rnd = 0;
                    } else {
                        rnd = 1;
                    }
                    // A ship needs no ship on screen, no boost or autoplay, a section of at least
                    // 14 tiles and a score of 250. The threshold out of 100 rises with score from
                    // 10 below 500 to 80 from 3500. It falls from y -20 onto the section's top
                    // near its middle.
                    if (rnd == 0) {
                        int sectionX = columns.size() * Resources.tileWidth;
                        int z = (this.columnLength);
                        int y = Screen.height - this.columnHeight * Resources.tileHeight;
                        if (Settings.boostActive == false) {
                            if (autoPlay == false) {
                                if (shipGone) {
                                    if (z >= 14) {
                                        if (score >= 250) {
                                            int rf = Random.nextInt(100);
                                            boolean shipSpawn = false;
                                            if (score < 500) {
                                                if (rf < 10) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 750) {
                                                if (rf < 15) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 1100) {
                                                if (rf < 20) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 1500) {
                                                if (rf < 35) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 2000) {
                                                if (rf < 50) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 2700) {
                                                if (rf < 60) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score < 3500) {
                                                if (rf < 70) {
                                                    shipSpawn = true;
                                                }
                                            } else if (score >= 3500) {
                                                if (rf < 80) {
                                                    shipSpawn = true;
                                                }
                                            }
                                            if (shipSpawn) {
                                                shipState = 0;
                                                shipLandY = y;
                                                shipY = -20;
                                                shipX = sectionX + ((z >> 1) + Random.nextSigned(3)) * Resources.tileWidth;
                                                shipCountdown = shipX / Resources.tileWidth;
                                                shipGone = false;
                                                platformSeen = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // In autoplay nothing is placed here. Otherwise a draw under spawnChance
                    // places an enemy; if none is placed, the section may get a raised block or a
                    // spring.
                    if (rnd == 1) {
                        boolean eneSpawn = false;
                        int type = columnStyle;
                        int z = (this.columnLength);
                        if (!autoPlay) {
                            if (Random.nextInt(14) < spawnChance) {
                                eneSpawn = true;
                            }
                            int enemyColumn = Random.nextInt(z - 4) + 2;
                            // On sections longer than 12 tiles, half the draws raise a block three
                            // rows above the ground, 3 or 4 columns beyond the visible ones, and z
                            // - 8 tiles long, e.g. 8 tiles on a 16-tile section. Only one block
                            // exists at a time.
                            if (eneSpawn == false && type != 3) {
                                if (z > 12) {
                                    if (Random.nextInt(2) == 0) {
                                        int blockColumn = columns.size() + 3 + Random.nextInt(2);
                                        int blockTop = Screen.height - (this.columnHeight + 3)
                                                * Resources.tileHeight;
                                        int blockLength = z - 8;
                                        if (blockActive == false) {
                                            blockType = type;
                                            blockDelay = blockColumn
                                                    - columns.size();
                                            blockX = blockColumn
                                                    * Resources.tileHeight;
                                            blockY = blockTop;
                                            blockWidth = blockLength;
                                            blockDecorated = false;
                                            if (Random.nextInt(4) < 2) {
                                                blockDecorated = true;
                                                Resources.blockDecorX = (((blockWidth - 1)
                                                        * Resources.tileWidth - Resources.blockDecorWidth) >> 1);
                                            }
                                            blockPending = true;
                                            blockActive = true;
                                        }
                                    } else {
                                        // Otherwise a section longer than 7 tiles may get a
                                        // spring, with a threshold rising with score from 10 to 80
                                        // out of 100, placed within its first z - 7 tiles; springs
                                        // in play are not placed during a rescue.
                                        if (z > 7) {
                                            int rf = Random.nextInt(100);
                                            boolean spawnSpring = false;
                                            if (score < 200) {
                                                if (rf < 10) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 300) {
                                                if (rf < 20) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 500) {
                                                if (rf < 30) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 800) {
                                                if (rf < 40) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 1500) {
                                                if (rf < 50) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 2000) {
                                                if (rf < 60) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score < 3000) {
                                                if (rf < 70) {
                                                    spawnSpring = true;
                                                }
                                            } else if (score >= 3000) {
                                                if (rf < 80) {
                                                    spawnSpring = true;
                                                }
                                            }
                                            if (spawnSpring && state != 4) {
                                                z -= 7;
                                                int r = 0;
                                                if (z > 0) {
                                                    r = Random.nextInt(z);
                                                }
                                                spawnSpring((columns.size() + 1 + r)
                                                        * Resources.tileWidth, Screen.height - this.columnHeight
                                                        * Resources.tileHeight, type);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The enemy takes the first free slot, stands enemyColumn tiles
                                // into the new section on its top, and on a draw of 8 or 9 gets a
                                // flyer three rows above it.
                                if (eneSpawn) {
                                    for (int i = 0; i < 5; i++) {
                                        if (enemies[i][0] == -9999) {
                                            enemies[i][0] = Random.nextInt(2);
                                            enemies[i][1] = (columns.size() + enemyColumn)
                                                    * Resources.tileWidth;
                                            enemies[i][2] = Screen.height - this.columnHeight
                                                    * Resources.tileHeight - Resources.enemyHeight;

                                            if (Random.nextInt(10) > 7) {
                                                spawnFlyer(enemies[i][1],
                                                        enemies[i][2] - Resources.tileHeight * 3, 1);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A sign is placed at a random tile of the section only if the previous
                        // one has scrolled far enough away.
                        int x = (columns.size() + 1 + Random.nextInt(this.columnLength - 4))
                                * Resources.tileWidth;
                        int y = Screen.height - this.columnHeight * Resources.tileHeight
                                - Resources.signHeight;
                        if (signX <= -4 * Resources.signWidth) {
                            signX = x;
                            signY = y;
                        }
                    }
                    // The rock, boost pad and orb reuse x and y: each is placed only when its
                    // previous copy is parked, and the pad sits two tiles past the visible
                    // columns, 4 pixels above its image height.
                    int x = (columns.size() + 1 + Random.nextInt(this.columnLength - 2))
                            * Resources.tileWidth;
                    int y = Screen.height - this.columnHeight * Resources.tileHeight;
                    if (rockX <= -99 && Random.nextInt(10) <= 2 && Settings.rocksEnabled) {
                        rockX = x;
                        rockY = y - Resources.rockHeight;
                    }
                    x = (columns.size() + 2) * Resources.tileWidth;
                    y = Screen.height - this.columnHeight * Resources.tileHeight
                            - Resources.boostImage.getHeight() - 4;
                    if (Random.nextInt(100) <= 5
                            && boostX < -100
                            && Settings.boostEnabled
                            && !autoPlay
                            && !Settings.boostActive) {
                        boostX = x;
                        boostY = y;
                    }
                    x = (columns.size() + 1 + Random.nextInt(this.columnLength - 2))
                            * Resources.tileWidth;
                    // The orb's y is the section's top lowered by Random.nextInt(3) tile rows.
                    y = Screen.height - (this.columnHeight - Random.nextInt(3))
                            * Resources.tileHeight;
                    if (orbX <= -200) {
                        orbType = Random.nextInt(3);
                        orbX = x;
                        orbY = y;
                    }
                }
                needNewColumn = false;
                // Half of the ground sections get 1 to 4 coin flyers in a row, starting at a
                // random tile, at Resources.rowCount - lastHeight - 2 rows minus 0 to 2 rows from
                // the top; e.g. rowCount 20 and height 7 give row 11 minus the draw. Flyers beyond
                // the four slots are dropped.
                if (columnKind != 0 && Random.nextInt(2) == 0) {
                    int dY = Resources.rowCount - lastHeight - 2;
                    int eY = (dY - Random.nextInt(3)) * Resources.tileHeight;
                    int start = Random.nextInt(this.columnLength - 2);
                    int count = Random.nextInt(4) + 1;
                    for (int i = 0; i < count; i++) {
                        spawnFlyer(columns.size() * Resources.tileWidth + (start + i) * Resources.tileWidth, eY, 0);
                    }
                }
                newpart = true;
            }
            // A new gap may get one flyer over its middle, and gets one decoration centred in it
            // at the bottom if a slot is free; Settings.extraDecor adds the animated kind 2.
            if (columnKind == 0) {
                if (newpart) {
                    if (Random.nextInt(2) == 0) {
                        int dY = Resources.rowCount - lastHeight;
                        int eY = (dY - 3 - Random.nextInt(4))
                                * Resources.tileHeight;
                        spawnFlyer((columns.size() + (this.columnLength >> 1))
                                * Resources.tileWidth, eY, 1);
                    }
                    for (int i = 0; i < 10; i++) {
                        if (decorations[i][0] == -9999) {
                            if (Settings.extraDecor) {
                                decorations[i][0] = Random.nextInt(3);
                            } else {
                                decorations[i][0] = Random.nextInt(2);
                            }
                            decorations[i][1] = columns.size()
                                    * Resources.tileWidth
                                    + ((this.columnLength * Resources.tileWidth - Resources.decorWidth) >> 1);
                            decorations[i][2] = Screen.height - Resources.decorHeight;
                            break;
                        }
                    }
                }
            }
            // The block's timer starts at its width in the same step it is spawned.
            if (blockPending) {
                blockTimer = blockWidth;
                blockOffset = 0;
                blockPending = false;
            }
            // The first column of a section uses the style frame and the last uses style + 1; the
            // others use the odd frame, the even frame or the bonus frame by countdown position.
            // The top includes blockOffset, so columns under the block are three rows higher.
            currentColumn = new Column();
            if (newpart) {
                currentColumn.set(this.columnHeight, columnKind, Screen.height
                        - this.columnHeight * Resources.tileHeight - blockOffset * Resources.tileHeight,
                        columnStyle);
            }

            if (this.columnLength == 1) {
                currentColumn.set(this.columnHeight, columnKind, Screen.height
                        - this.columnHeight * Resources.tileHeight - blockOffset * Resources.tileHeight,
                        1 + columnStyle);
            }

            if (this.columnLength != 1 && newpart == false) {
                if (this.bonusRowA != this.columnLength && this.bonusRowB != this.columnLength) {
                    if (this.columnLength % 2 == 0) {
                        currentColumn.set(this.columnHeight, columnKind, Screen.height
                                - this.columnHeight * Resources.tileHeight - blockOffset * Resources.tileHeight,
                                this.evenFrame);
                    }
                }

                if (this.columnLength % 2 == 1) {
                    currentColumn.set(this.columnHeight, columnKind, Screen.height
                            - this.columnHeight * Resources.tileHeight - blockOffset * Resources.tileHeight,
                            this.oddFrame);
                }

                if (this.bonusRowA == this.columnLength
                        || this.bonusRowB == this.columnLength) {
                    currentColumn.set(this.columnHeight, columnKind, Screen.height
                            - this.columnHeight * Resources.tileHeight - blockOffset * Resources.tileHeight,
                            this.bonusFrame);
                }
            }

            columns.addElement(currentColumn);

            // With blockDelay 3 and blockWidth 5, three flat columns are appended, then four with
            // offset 3, and then the offset returns to 0.
            this.columnLength--;
            blockDelay--;
            if (blockDelay <= 0) {
                blockTimer--;
            }
            if (blockDelay <= 0) {
                blockOffset = 3;
                blockDelay = 0;
            }
            if (blockTimer <= 0) {
                blockOffset = 0;
            }
            if (this.columnLength == 0) {
                needNewColumn = true;
            }
        }
    }

    /**
     * Maps jumpPower to section length: with minimum 40, jumpPower 40 gives 10 and 91 gives 10 +
     * 51 / 7 = 17.
     */
    private static void computeSpeed() {
        speedLevel = 10 + (jumpPower - minJumpPower) / 7;
    }

    /**
     * True only when columns 0 and 1 are gaps and column 2 is ground whose top is at or below the
     * player's bottom; releases from the banner, boost and hook and the end of autoplay wait for
     * it.
     */
    private static boolean isPlatformReady() {
        Column front = (Column) columns.elementAt(0);
        if (front.getKind() == 0) {
            if (((Column) columns.elementAt(1)).getKind() == 0) {
                Column landing = (Column) columns.elementAt(2);
                if (landing.getKind() != 0) {
                    if (landing.getTop() >= Player.getTop() + Resources.playerHeight) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the current key flags to the state. In play a running player restarts the charge at
     * 20 on each call, fire records the jump start and jumps, and the right soft key pauses.
     */
    public final void handleKeys() {
        switch (state) {
            case 0:
                return;
            case 1:
                if (Player.getState() == Player.RUNNING) {
                    charging = true;
                    chargeLevel = 20;
                    Player.setJumpPower(20);
                }
                if (Input.fire == true) {
                    jumpTarget = Player.getTop();
                    Player.jump();
                }
                if (Input.rightSoft == true) {
                    onSkip();
                }
                return;
            // Left or up and right or down move the selection around 0, 1, 2. Fire on 0 frees the
            // game resources and goes to name entry for a high score or to the menu; 1 starts a
            // new run in place; 2 saves and opens the shop for this profile.
            case 2:
                if (Input.left == true
                        || Input.up == true) {
                    menuSelection--;
                    if (menuSelection < 0) {
                        menuSelection = 2;
                    }
                }
                if (Input.right || Input.down) {
                    menuSelection++;
                    if (menuSelection > 2) {
                        menuSelection = 0;
                    }
                }
                if (Input.fire) {
                    if (menuSelection == 0) {
                        Resources.release();
                        System.gc();
                        Resources.screenImage = Random.loadImage("/s.png");
                        if (Menu.isHighScore(score)) {
                            TextInput.init(Resources.panelWidth - 10);
                            nameBuffer.setLength(0);
                            state = 7;
                        } else {
                            Screens.current = Screens.menu = new Menu(canvas, 2);
                        }
                    }
                    if (menuSelection == 1) {
                        resetGame();
                        state = 1;
                    }
                    if (menuSelection == 2) {
                        Resources.release();
                        System.gc();
                        SaveData.save();
                        Resources.screenImage = Random.loadImage("/s.png");
                        Screens.current = new SaveData(canvas, slot);
                        Game.sound.stop();
                    }
                }
                return;
            case 3:
                // In the pause screen, fire or the right soft key resumes with music if enabled;
                // the left soft key frees resources and returns to the main menu.
                if (Input.rightSoft == true || Input.fire == true) {
                    if (Options.soundOn) {
                        Game.sound.play(Game.gameMusic, -1);
                    }
                    state = 1;
                }
                if (Input.leftSoft == true) {
                    Resources.release();
                    Resources.screenImage = Random.loadImage("/s.png");
                    Screens.current = Screens.menu = new Menu(canvas, 0);
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
                return;
            case 6:
                if (Input.leftSoft == true) {
                    state = 2;
                }
                return;
            // A name keeps up to eight characters; when full, the last character is replaced. The
            // right soft key stores the score with the name, saves the table and returns to the
            // menu.
            case 7:
                nameLeft = false;
                nameRight = false;
                if (Input.left == true) {
                    nameLeft = true;
                } else if (Input.right == true) {
                    nameRight = true;
                } else if (Input.fire == true) {
                    if (nameBuffer.length() < 8) {
                        nameBuffer.append(TextInput.getChar());
                    } else {
                        nameBuffer.deleteCharAt(7).append(TextInput.getChar());
                    }
                }
                TextInput.update();
                if (Input.rightSoft == true) {
                    Menu.addScore(score, nameBuffer.toString());
                    Scores.saveRecords();
                    Screens.current = Screens.menu = new Menu(canvas, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases any held name-entry key and stops a jump charge in play.
     */
    public final void pause() {
        TextInput.release();
        switch (state) {
            case 0:
                return;
            case 1:
                charging = false;
                break;
            default:
                break;
        }
    }

    /**
     * Pauses only from play, but stops the music in every state.
     */
    public final void onSkip() {
        if (state == 1) {
            state = 3;
        }
        Game.sound.stop();
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Draws the current state; the world is drawn under every state except loading and name entry.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                Resources.drawLoading(graphics);
                return;
            case 1:
                drawWorld(graphics);
                Resources.drawControls(graphics);
                return;
            case 2: {
                drawWorld(graphics);
                graphics.setClip(0, 0, Screen.width, Screen.height);
                // Shifts bind looser than minus, so this is (height - 10) / 2: with height 320 the
                // panel is 155 high at y 82.
                int h2 = Screen.height - 10 >> 1;
                int y = Screen.height - h2 >> 1;
                Resources.drawPanel(y, Resources.panelWidth, h2, graphics);
                graphics.drawImage(Resources.topScoreIcon, 10, Screen.height - 10 - Resources.buttonImage.getHeight(),
                        0);
                graphics.drawImage(Resources.retryIcon, Screen.width >> 1,
                        Screen.height - 10 - Resources.shopIcon.getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(Resources.shopIcon, Screen.width - 10 - Resources.buttonImage.getWidth(),
                        Screen.height - 10 - Resources.buttonImage.getHeight(), 0);
                // The selector sits under the chosen icon: left icon, centred icon or right icon.
                if (menuSelection == 0) {
                    menuX = 10;
                }
                if (menuSelection == 1) {
                    menuX = Screen.width
                            - Resources.shopIcon.getWidth() >> 1;
                }
                if (menuSelection == 2) {
                    menuX = Screen.width
                            - 10 - Resources.buttonImage.getWidth();
                }
                graphics.drawImage(Resources.selectorImage, menuX + (Resources.buttonImage.getWidth() >> 1),
                        Screen.height - Resources.selectorOffset + (menuSwing >> 1), 0);
                graphics.setColor(0xFFFF00);
                try {
                    if (scoreLines != null) {
                        graphics.setFont(Fonts.bold);
                        for (int i = 0; i < scoreLines.size(); i++) {
                            String str = scoreLines.elementAt(i).toString();
                            graphics.drawString(
                                    str,
                                    Screen.width - Fonts.bold.stringWidth(str) >> 1,
                                    y + 5 + i * Fonts.bold.getHeight(), 0);
                        }
                    }
                } catch (Exception e) {
                }
                // The distance is centred by counting digit widths, one per character including
                // the "m".
                String scStr = score + "m";
                int scoreX = Screen.width - scStr.length()
                        * Resources.digitWidth >> 1;
                Resources.setDigitFont(2);
                Resources.drawNumber(scStr, scoreX, Screen.height
                        - Resources.digitHeight >> 1, 0, graphics);
                drawWrappedText(menuSelection, y + h2, graphics);
                System.gc();
                return;
            }
            case 3:
                drawWorld(graphics);
                graphics.setClip(0, 0, Screen.width, Screen.height);
                graphics.drawImage(Resources.exitButtonImage, 5, Screen.height
                        - 5 - Resources.exitButtonImage.getHeight(), 0);
                graphics.drawImage(Resources.resumeButtonImage, Screen.width
                        - 5 - Resources.buttonImage.getWidth(), Screen.height
                        - 5 - Resources.buttonImage.getHeight(), 0);
                graphics.drawImage(Resources.pausedImage, Screen.width >> 1, Screen.height >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 4:
                drawWorld(graphics);
                return;
            case 5:
                drawWorld(graphics);
                return;
            case 6:
                drawWorld(graphics);
                drawMessageList(graphics);
                break;
            case 7: {
                Resources.drawBackground(graphics);
                graphics.setClip(0, 0, Screen.width, Screen.height);
                int h2 = Screen.height - 10 >> 1;
                int y = Screen.height - h2 >> 1;
                Resources.drawPanel(y, Resources.panelWidth, h2, graphics);
                graphics.setColor(0xFFFF00);
                String t = Game.texts.get("SC_ENTER_NAME");
                // Works out to (h2 - 65 + font height) / 2: with h2 155 and a 14-pixel font the
                // name is drawn 52 pixels below the panel top.
                int h2y = y + h2 - 40
                        - (y + 25 - Fonts.plain.getHeight()) >> 1;
                graphics.drawString(nameBuffer.toString(),
                        Screen.width - Fonts.bold.stringWidth(nameBuffer.toString()) >> 1,
                        y + h2y, 0);
                graphics.drawString(t,
                        Screen.width - Fonts.bold.stringWidth(t) >> 1,
                        y + 5, 0);
                TextInput.setY(y + h2 - 40);
                TextInput.paint(graphics);
                graphics.drawImage(Resources.okButtonImage, Screen.width
                        - 5 - Resources.buttonImage.getWidth(), Screen.height
                        - 5 - Resources.buttonImage.getHeight(), 0);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws a panel with OK and back buttons and the banner messages centred vertically inside it.
     */
    private static void drawMessageList(Graphics graphics) {
        int yy = Screen.height - 15 - Resources.buttonImage.getHeight();
        Resources.drawPanel(5, Resources.panelWidth, yy, graphics);
        graphics.drawImage(Resources.okButtonImage, Screen.width - 5 - Resources.backButtonImage.getWidth(),
                Screen.height - 5 - Resources.backButtonImage.getHeight(),
                0);
        graphics.drawImage(Resources.backButtonImage, 5, Screen.height - 5 - Resources.okButtonImage.getHeight(),
                0);
        int sy = (yy - bannerMessages.size() * Fonts.plain.getHeight())
                >> 1;
        int z = bannerMessages.size();
        graphics.setColor(0xFFFF00);
        for (int i = 0; i < z; i++) {
            String s = bannerMessages.elementAt(i).toString();
            graphics.drawString(
                    s,
                    Screen.width - graphics.getFont().stringWidth(s) >> 1,
                    sy + 5 + i * graphics.getFont().getHeight(),
                    0);
        }
    }

    /**
     * Draws the world in layers from back to front: sky, plane, flyers, sparks, decorations,
     * ground, platform, rescue gear, banner, rock, player, boost pad, block, spring, enemies,
     * ship, rain, HUD, coins, sign and orb. The shake offset is drawn here per paint, so the shake
     * lasts 16 paints.
     */
    private void drawWorld(Graphics graphics) {
        graphics.setColor(0x8AC23F);
        graphics.fillRect(0, 0, Screen.width, Screen.height);
        graphics.setColor(0xBAFF4D);
        graphics.fillRect(0, 0, Screen.width, skyHeight);
        graphics.drawImage(Resources.skylineImage, 0, Resources.skylineY, 0);
        if (shaking) {
            shakeOffset = Random.nextSigned(3);
            shakeTicks++;
            if (shakeTicks > 15) {
                shaking = false;
            }
        }
        if (Settings.planeEnabled == true) {
            if (overlayActive) {
                if (Resources.overlaySprite != null) {
                    graphics.setClip(overlayX, overlayY,
                            Resources.overlayWidth, Resources.overlayHeight);
                    Resources.overlaySprite.setFrame(overlayFrame);
                    Resources.overlaySprite.setPosition(overlayX, overlayY);
                    Resources.overlaySprite.paint(graphics);
                }
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        int offsetY = scrollOffset + shakeOffset;
        swayOffset += swayStep;
        if (Math.abs(swayOffset) == 3) {
            swayStep = -swayStep;
        }
        for (int f4 = 0; f4 < 4; f4++) {
            if (flyers[f4][0] != -9999) {
                if (flyers[f4][0] < 3) {
                    if (flyers[f4][0] < 2) {
                        graphics.drawImage(Resources.flyerImage, flyers[f4][1]
                                - distance, flyers[f4][2]
                                + swayOffset + offsetY, 0);
                    } else {
                        sparkTick++;
                        if (sparkTick > 11) {
                            sparkTick = 0;
                        }
                        Resources.flyerSprite.setFrame(sparkTick / 3);
                        Resources.flyerSprite.setPosition(
                                flyers[f4][1] - distance, flyers[f4][2] + swayOffset
                                + offsetY);
                        Resources.flyerSprite.paint(graphics);
                    }
                } else if (flyers[f4][0] < 5) {
                    Resources.bigFlyerSprite.setFrame(flyers[f4][0]
                            - 3);
                    Resources.bigFlyerSprite.setPosition(flyers[f4][1]
                            - distance, flyers[f4][2] + swayOffset
                            + offsetY);
                    Resources.bigFlyerSprite.paint(graphics);
                } else if (flyers[f4][0] == 5) {
                    graphics.drawImage(Resources.coinImage,
                            flyers[f4][1] - distance,
                            flyers[f4][2] + swayOffset
                            + offsetY, 0);
                } else if (flyers[f4][0] == 6) {
                    graphics.drawImage(Resources.bigCoinImage,
                            flyers[f4][1] - distance,
                            flyers[f4][2] + swayOffset
                            + offsetY, 0);
                }
            }
        }
        offsetY = scrollOffset + shakeOffset;
        for (int i = 4; i >= 0; i--) {
            if (particles[i][0] != -9999 && Resources.sparkSprite != null) {
                Resources.sparkSprite.setFrame(Random.nextInt(2));
                Resources.sparkSprite.setPosition(particles[i][1]
                        - distance, particles[i][2] + offsetY);
                Resources.sparkSprite.paint(graphics);
            }
        }
        offsetY = scrollOffset + shakeOffset;
        for (int i = 0; i < 10; i++) {
            if (decorations[i][0] != -9999) {
                if (decorations[i][0] == 1) {
                    if (Resources.decorTopImage != null) {
                        graphics.drawImage(Resources.decorTopImage,
                                decorations[i][1] - distance
                                + (Resources.decorWidth >> 1),
                                decorations[i][2] + offsetY
                                - 4, 0);
                    }
                }
                if (decorations[i][0] == 2) {
                    if (Resources.decorSprite != null) {
                        decorTick++;
                        if (decorTick > 4) {
                            decorTick = 0;
                            decorFrame = Random.nextInt(3);
                        }
                        Resources.decorSprite.setFrame(decorFrame);
                        Resources.decorSprite.setPosition(decorations[i][1]
                                - distance + 12, decorations[i][2] - 7
                                + offsetY);
                        Resources.decorSprite.paint(graphics);
                    }
                }
                graphics.drawImage(Resources.decorImage,
                        decorations[i][1] - distance, decorations[i][2]
                        + offsetY, 0);
            }
        }
        offsetY = scrollOffset + shakeOffset;
        // Drawing stops at the first column without a tile image; gaps and tile indices of 16 or
        // more leave the background showing.
        for (int i = 0; i < Resources.visibleColumns; i++) {
            lastColumn = (Column) columns.elementAt(i);
            if (Resources.tileImages[lastColumn.getTile()] == null) {
                break;
            }
            if (lastColumn.getKind() != 0) {
                if (lastColumn.getTile() < 16) {
                    graphics.drawImage(Resources.tileImages[lastColumn.getTile()],
                            i * Resources.tileWidth - distance, Screen.height
                            - lastColumn.getHeight() * Resources.tileHeight
                            + offsetY, 0);
                }
            }
        }
        offsetY = scrollOffset + shakeOffset;
        // The platform is three tiles wide and two high: frames 14 to 16 on top and 17 to 19
        // below.
        if (platformShown) {
            graphics.setClip(0, 0, Screen.width, Screen.height);
            Resources.tileSprite.setFrame(14);
            Resources.tileSprite.setPosition(platformX
                    - distance, platformY + offsetY);
            Resources.tileSprite.paint(graphics);
            Resources.tileSprite.setFrame(17);
            Resources.tileSprite.setPosition(platformX
                    - distance, platformY + Resources.tileHeight + offsetY);
            Resources.tileSprite.paint(graphics);
            Resources.tileSprite.setFrame(15);
            Resources.tileSprite.setPosition(platformX
                    + Resources.tileWidth - distance, platformY + offsetY);
            Resources.tileSprite.paint(graphics);
            Resources.tileSprite.setFrame(18);
            Resources.tileSprite.setPosition(platformX
                    + Resources.tileWidth - distance, platformY
                    + Resources.tileHeight + offsetY);
            Resources.tileSprite.paint(graphics);
            Resources.tileSprite.setFrame(16);
            Resources.tileSprite.setPosition(platformX
                    + (Resources.tileWidth << 1) - distance, platformY
                    + offsetY);
            Resources.tileSprite.paint(graphics);
            Resources.tileSprite.setFrame(19);
            Resources.tileSprite.setPosition(platformX
                    + (Resources.tileWidth << 1) - distance, platformY
                    + Resources.tileHeight + offsetY);
            Resources.tileSprite.paint(graphics);
        }

        // During a rescue the balloon sprite takes its frame from the bob and drifts right with
        // deathPhase; the hook is drawn with its line from the top of the screen.
        if (state == 4) {
            graphics.setClip(0, 0, Screen.width, Screen.height);
            if (rescueKind != 1) {
                Resources.rescueSprite.setFrame(deathBounce >> 2);
                Resources.rescueSprite.setPosition(
                        (Player.getX() - 35) + deathPhase
                        + rescueOffsetX, (Player.getY() - 30)
                        + rescueOffsetY);
                Resources.rescueSprite.paint(graphics);
            } else {
                graphics.drawImage(Resources.hookImage, (Player.getX()
                        - Resources.playerWidth) + Resources.hookImage.getWidth()
                        + 2, hookY, 0);
                graphics.setColor(0x5C0910);
                graphics.fillRect((Player.getX()
                        - Resources.playerWidth) + Resources.hookImage.getWidth()
                        + 5, 0, 4, hookY);
            }
        }

        if (Settings.bannerEnabled == true) {
            graphics.setClip(0, 0, Screen.width, Screen.height);
            if (bannerGrabbed) {
                graphics.setColor(0);
                graphics.drawLine(bannerX
                        + (Resources.bannerWidth >> 1),
                        bannerY + (Resources.bannerHeight >> 1),
                        Player.getX() - (Resources.playerWidth >> 1),
                        Player.getY() + scrollOffset);
            }
            graphics.drawImage(Resources.bannerImage, bannerX, bannerY,
                    0);
        }
        offsetY = scrollOffset + shakeOffset;
        if (Settings.rocksEnabled == true) {
            graphics.setClip(0, 0, Screen.width, Screen.height);
            graphics.drawImage(Resources.rockImage, rockX
                    - distance, rockY + offsetY, 0);
        }
        Player.paint(scrollOffset + shakeOffset, graphics);
        if (Settings.boostEnabled == true && autoPlay == false) {
            if (Settings.boostActive == false) {
                graphics.setClip(0, 0, Screen.width, Screen.height);
                graphics.drawImage(Resources.boostImage, boostX - distance,
                        boostY + scrollOffset, 0);
            }
        }
        // The block has a left cap, blockWidth - 2 middle pieces and a right cap, with a row of
        // ground tiles three rows below its top.
        int bx = blockX - distance;
        int bw = blockWidth;
        int by = blockY + scrollOffset + shakeOffset;
        if (blockActive) {
            if (blockType == 0 || blockType == 3) {
                Resources.tileSprite.setFrame(1);
            } else {
                Resources.tileSprite.setFrame(7);
            }
            if (Resources.blockImages[0] != null) {
                int middle = bw - 2;
                graphics.setClip(0, 0, Screen.width, Screen.height);
                graphics.drawImage(Resources.blockImages[0], bx, by, 0);
                Resources.tileSprite.setPosition(bx, by
                        + 3
                        * Resources.tileHeight);
                Resources.tileSprite.paint(graphics);
                for (int i = 0; i < middle; i++) {
                    graphics.drawImage(
                            Resources.blockImages[1],
                            bx
                            + (i + 1)
                            * Resources.tileWidth, by, 0);

                    Resources.tileSprite.setPosition(
                            (i + 1) * Resources.tileWidth + bx, by + 3 * Resources.tileHeight);

                    Resources.tileSprite.paint(graphics);
                }
                graphics.drawImage(Resources.blockImages[2],
                        bx + middle
                        * Resources.tileWidth, by, 0);
                if (blockDecorated) {
                    if (Resources.blockDecorImage != null) {
                        if (Settings.blockDecorEnabled == true) {
                            graphics.drawImage(Resources.blockDecorImage,
                                    bx + Resources.blockDecorX, by
                                    + Resources.blockDecorY, 0);
                        }
                    }
                }
            }
        }
        offsetY = scrollOffset + shakeOffset;
        if (springActive) {
            if (springType == 0) {
                Resources.tileSprite.setFrame(1);
            } else if (springType == 2) {
                Resources.tileSprite.setFrame(7);
            }
            int x = springX - distance;
            int y = springY + offsetY;
            if (Resources.springImages[0] != null) {
                int y1 = y
                        - Resources.springPostHeight
                        - Resources.springTopOffset;
                // The spring is clipped to its six tiles; in a rescue the spring image is drawn
                // over its posts, otherwise under them.
                graphics.setClip(x, 0, 6 * Resources.tileWidth, Screen.height);
                if (state == 4) {
                    for (int i = 0; i < 6; i++) {
                        Resources.tileSprite.setPosition(x + i
                                * Resources.tileWidth, y);
                        Resources.tileSprite.paint(graphics);
                    }
                    for (int i = 0; i < 1; i++) {
                        graphics.drawImage(Resources.springPostImage, x
                                + 4, y - 1 * Resources.springPostHeight, 0);

                        graphics.drawImage(Resources.springPostImage, x
                                + 6 * Resources.tileWidth - Resources.springPostWidth
                                - 4, y - 1
                                * Resources.springPostHeight, 0);

                        graphics.drawImage(Resources.springPostImage, x
                                + 3 * Resources.tileWidth - Resources.springPostWidth, y - 1
                                * Resources.springPostHeight, 0);
                    }
                    graphics.drawImage(Resources.springImage, x, y1, 0);
                } else {
                    graphics.drawImage(Resources.springImage, x, y1, 0);

                    for (int i = 0; i < 6; i++) {
                        Resources.tileSprite.setPosition(x + i
                                * Resources.tileWidth, y);
                        Resources.tileSprite.paint(graphics);
                    }
                    graphics.drawImage(Resources.springPostImage, x
                            + 4, y - Resources.springPostHeight, 0);
                    graphics.drawImage(Resources.springPostImage, x
                            + 6 * Resources.tileWidth - Resources.springPostWidth
                            - 4, y - Resources.springPostHeight, 0);
                    graphics.drawImage(Resources.springPostImage, x
                            + 3 * Resources.tileWidth - Resources.springPostWidth, y
                            - Resources.springPostHeight, 0);
                }
            }
        }
        int d = scrollOffset + shakeOffset;
        graphics.setClip(0, (Screen.height >> 1) + d, Screen.width, Screen.height >> 1);
        d = scrollOffset + shakeOffset;
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // Enemies to the right of the screen are skipped; free slots hold type -9999 and match
        // neither sprite.
        for (int i = 0; i < 5; i++) {
            if (enemies[i][1]
                    - distance > Screen.width) {
                continue;
            }
            graphics.setClip(0, 0, Screen.width, Screen.height);
            if (enemies[i][0] == 0) {
                Resources.enemySprite.setFrame(animPhase >> 2);
                Resources.enemySprite.setPosition(
                        enemies[i][1] - distance, enemies[i][2] + d);
                Resources.enemySprite.paint(graphics);
            }
            if (enemies[i][0] == 1) {
                Resources.enemyAltSprite.setFrame(animPhase >> 2);
                Resources.enemyAltSprite.setPosition(
                        enemies[i][1] - distance, enemies[i][2] + d);
                Resources.enemyAltSprite.paint(graphics);
            }
        }
        d = scrollOffset + shakeOffset;
        // The ship is drawn in play, or in other states once it has started landing, clipped to
        // its own box.
        if (Resources.shipSprite != null && (state == 1 || shipState != 0)) {
            graphics.setClip(shipX
                    - distance, shipY + d, Resources.shipWidth, Resources.shipHeight);
            Resources.shipSprite.setFrame(shipState);
            Resources.shipSprite.setPosition(shipX
                    - distance, shipY + d);
            Resources.shipSprite.paint(graphics);
        }
        if (Settings.rainEnabled) {
            graphics.setClip(0, 0, Screen.width, Screen.height);
            graphics.setColor(0x0000FF);
            for (int i = 20; i >= 0; i--) {
                graphics.fillRect(rainDrops[i][0], rainDrops[i][1], 2, 2);
            }
        }
        // HUD: coins next to the icon, distance at the top right and the best score one line
        // below.
        graphics.setClip(10, 0, Resources.hudWidth, Resources.hudHeight);
        graphics.drawImage(Resources.hudImage, 10, 0, 0);
        if (Resources.digitFont != null) {
            Resources.setDigitFont(0);
            String coins = coinText.toString();
            Resources.drawNumber(coins, Resources.hudWidth
                    + 10, 10, 0, graphics);
        }
        if (Resources.digitFont != null) {
            Resources.setDigitFont(0);
            String distance = distanceText.toString();
            Resources.drawNumber(distance, Screen.width
                    - 10 - (distance.length() * Resources.digitWidth), 10, 0, graphics);
        }
        if (Resources.smallDigitFont != null) {
            Resources.setDigitFont(1);
            int scoreTextX = Screen.width - 10
                    - (scoreText.length() * Resources.digitWidth);
            Resources.drawNumber(scoreText, scoreTextX,
                    10 + Resources.hudLineHeight, 0, graphics);
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        Hud.paint(graphics);
        if (Resources.signImage != null) {
            graphics.drawImage(Resources.signImage,
                    signX - distance, signY + scrollOffset
                    + shakeOffset, 0);
        }
        // The orb animates through frames 0 to 2 of the sprite picked by orbType.
        if (orbType == 0) {
            Resources.orbSprite1.setFrame(orbFrameTick >> 1);
            Resources.orbSprite1.setPosition(orbX
                    - distance, orbY + scrollOffset
                    + shakeOffset);
            Resources.orbSprite1.paint(graphics);
        }
        if (orbType == 1) {
            Resources.orbSprite2.setFrame(orbFrameTick >> 1);
            Resources.orbSprite2.setPosition(orbX
                    - distance, orbY + scrollOffset
                    + shakeOffset);
            Resources.orbSprite2.paint(graphics);
        }
        if (orbType == 2) {
            Resources.orbSprite3.setFrame(orbFrameTick >> 1);
            Resources.orbSprite3.setPosition(orbX
                    - distance, orbY + scrollOffset
                    + shakeOffset);
            Resources.orbSprite3.paint(graphics);
        }
    }

    /**
     * Places a boost pad directly; while Settings.boostPlaced is set, advanceWorld() does not
     * start a boost from it, and the flag clears once the pad has passed the left edge.
     */
    public static void setBoost(int x, int y) {
        boostX = x;
        boostY = y;
        Settings.boostPlaced = true;
    }

    /**
     * Drops drift left with the scroll and fall at their own speed. A drop leaving the left edge
     * comes back at a random x up to one and a half screen widths: beyond the right edge at a
     * random height from 20, on screen from the top, with a new speed of 5 plus Random.nextInt(5).
     */
    private static void updateRain() {
        if (Settings.rainEnabled == false) {
            return;
        }
        for (int i = 20; i >= 0; i--) {
            rainDrops[i][0] -= scrollVelocity;
            rainDrops[i][1] += rainDrops[i][2];
            if (rainDrops[i][0] < 0) {
                rainDrops[i][0] = Random.nextInt(Screen.width + (Screen.width >> 1));
                if (rainDrops[i][0] > Screen.width) {
                    rainDrops[i][1] = 20 + Random.nextInt(Screen.height - 20);
                }
                if (rainDrops[i][0] < Screen.width) {
                    rainDrops[i][1] = -2;
                }
                rainDrops[i][2] = 5 + Random.nextInt(5);
            }
        }
    }

    /**
     * Spring contact: the spring must be on screen, the player's x over its first five tiles and
     * the player's top above the spring's top line. In play only a jump triggers it, starting the
     * spring ride in state 5; in a rescue it only sets playerDead for update().
     */
    private void checkSpring() {
        if (springActive == false) {
            return;
        }
        if (springRiding) {
            return;
        }
        int px = Player.getX();
        int py = Player.getY() - Resources.playerHeight;
        int x = springX - distance;
        int y = springY + scrollOffset
                - Resources.springPostHeight - (Resources.tileHeight << 1);
        if (x < Screen.width && x > 0) {
            if (px >= x) {
                if (px <= x + 5 * Resources.tileWidth) {
                    if (py < y) {
                        if (Player.getState() == Player.JUMPING || state == 4) {
                            Player.setX(x - Resources.playerWidth + 8);
                            if (state == 4) {
                                playerDead = true;
                            }
                            if (state != 4) {
                                springRiding = true;
                                deathTick = 0;
                                deathFall = 0;
                                worldFrozen = true;
                                bounceY = Player.getY() - Resources.playerHeight;
                                state = 5;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one spring can exist; a request while one is active is ignored.
     */
    private static void spawnSpring(int springPosX, int springPosY, int type) {
        if (springActive == true) {
            return;
        }
        springType = type;
        springX = springPosX;
        springY = springPosY;
        springActive = true;
    }

    /**
     * The kind depends on score: coins only below 100, coins or small creatures below 200, any
     * creature after; type 0 forces a coin of kind 5 or 6. The flyer takes the first free slot and
     * is dropped if all four are used.
     */
    private static void spawnFlyer(final int x, final int y, final int type) {
        int kind = 0;
        int col = x / Resources.tileWidth;
        final int row = y / Resources.tileHeight;
        if (score < 100) {
            kind = 5;
        } else if (score < 200) {
            kind = Random.nextInt(2) == 0 ? 5 : Random.nextInt(3);
        } else if (score >= 200) {
            kind = Random.nextInt(5);
        }
        if (type == 0) {
            kind = 5 + Random.nextInt(2);
        }
        for (int i = 0; i < 4; i++) {
            if (flyers[i][0] == -9999) {
                flyers[i][0] = kind;
                flyers[i][1] = x;
                flyers[i][2] = y;
                flyers[i][3] = col;
                flyers[i][4] = row;
                return;
            }
        }
        System.gc();
    }

    /**
     * The plane moves 6 pixels left per tick, cycling frames 0 to 8, until it is a tile past the
     * left edge.
     */
    private static void updatePlane() {
        if (!Settings.planeEnabled) {
            return;
        }
        if (!overlayActive) {
            return;
        }
        if (++overlayFrame > 8) {
            overlayFrame = 0;
        }
        overlayX -= 6;
        if (overlayX < -Resources.tileWidth) {
            overlayActive = false;
        }
    }

    /**
     * Wraps the hint for the selected menu entry to the panel width at spaces and line breaks and
     * draws the lines centred, ending 5 pixels above y.
     */
    private static void drawWrappedText(int selection, int y,
            Graphics graphics) {
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.setFont(Fonts.bold);
        String text = "";
        if (selection == 0) {
            text = Game.texts.get("TOP_SCORE");
        }
        if (selection == 1) {
            text = Game.texts.get("RESTART_RETRY");
        }
        if (selection == 2) {
            text = Game.texts.get("RESTART_SHOP");
        }
        int maxWidth = Resources.panelWidth;
        char[] charEnum = text.toCharArray();
        Vector itemList = new Vector();
        int textLength = charEnum.length;
        int charPos = 0;
        int lastSpace = 0;
        // lastSpace remembers the last break that still fit; when a word overflows, the line ends
        // there and the scan goes on from it, and a line break is taken as a forced end.
        for (int end = 0; end < textLength; end++) {
            if (charEnum[end] == ' ' || charEnum[end] == '\n') {
                if (measureText(charEnum, charPos, end
                        - charPos) < maxWidth) {
                    if (charEnum[end] == '\n') {
                        itemList.addElement(new String(charEnum, charPos,
                                end - charPos));
                        lastSpace = charPos = end + 1;
                    } else {
                        lastSpace = end;
                    }
                } else if (lastSpace != 0) {
                    itemList.addElement(new String(charEnum, charPos, lastSpace
                            - charPos));
                    // a line break is handled again on the next line
                    if (charEnum[end] == '\n') {
                        end--;
                    }
                    charPos = lastSpace;
                    lastSpace = end + 1;
                } else {
                    itemList.addElement(new String(charEnum, charPos,
                            end - charPos));
                    lastSpace = charPos = end + 1;
                }
            }
        }
        // The tail either fits on one line or is split at the last fitting space, e.g. "aa bb cc"
        // where only "aa bb" fits gives "aa bb" and "cc".
        if (charPos < textLength) {
            if (measureText(charEnum, charPos, charEnum.length
                    - charPos) < maxWidth) {
                itemList.addElement(new String(charEnum, charPos,
                        textLength - charPos));
            } else {
                itemList.addElement(new String(charEnum, charPos,
                        lastSpace - charPos));
                itemList.addElement(new String(charEnum, lastSpace
                        + 1, charEnum.length - lastSpace
                        - 1));
            }
        }
        System.gc();
        wrappedLines = itemList;
        int sy = y - 5 - (wrappedLines.size() * Fonts.plain.getHeight());
        for (int i = 0; i < wrappedLines.size(); i++) {
            graphics.drawString(
                    wrappedLines.elementAt(i).toString(),
                    Screen.width - Fonts.bold.stringWidth(wrappedLines.elementAt(
                    i).toString()) >> 1, sy, 0);
            sy += Fonts.plain.getHeight();
        }
    }

    private static int measureText(final char[] text, int offset, int size) {
        return Fonts.bold.charsWidth(text, offset, size);
    }

    /**
     * Ends the run and opens the game-over menu. The best score and save data are updated,
     * autoplay and shield items are consumed, and every fifth game the menu preselects top score
     * if this run beat the last one or the shop if not; e.g. game 10 with 450 after 300 selects
     * top score.
     */
    private void gameOver(int score) {
        Settings.gamesPlayed++;
        bestScore = score;
        if (highScore <= bestScore) {
            highScore = bestScore;
        }
        scoreText = highScore + "";
        Scores.setBest(highScore);
        if (Settings.autoPlayItem) {
            SaveData.profiles[slot].useItem(2);
            if (SaveData.profiles[slot].getCount(2) == 0) {
                SaveData.profiles[slot].removeItem(2);
                SaveData.save();
                Settings.autoPlayItem = false;
            }
        }
        // A shield item is used when the run ends with at most one shield left; when none remain,
        // Settings.shields is set to 1 and the item is removed.
        if (Settings.shields != 1) {
            if (shields <= 1) {
                SaveData.profiles[slot].useItem(0);
                if (SaveData.profiles[slot].getCount(0) == 0) {
                    Settings.shields = 1;
                    SaveData.profiles[slot].removeItem(0);
                    SaveData.save();
                }
            }
        }
        Scores.save();
        menuSelection = 1;
        if (Settings.gamesPlayed % 5 == 0) {
            if (Settings.lastScore < score) {
                menuSelection = 0;
            }
            if (Settings.lastScore >= score) {
                menuSelection = 2;
            }
        }
        Settings.lastScore = score;
        state = 2;
    }

    /**
     * Starts a rescue: 0 is the balloon, 1 is the hook. Only the hook consumes a stored item here.
     * revives is decremented even for an unknown kind.
     */
    private void startRescue(int kind) {
        rescueKind = kind;
        revives--;
        worldFrozen = true;
        switch (rescueKind) {
            case 0:
                Player.startRescue();
                Player.setShields(0);
                break;
            case 1:
                // The hook starts just above the screen. When the last hook is used, rescues stay
                // enabled only if a balloon is owned.
                hookY = 0 - Resources.hookImage.getHeight();
                hookDescending = 1;
                SaveData.profiles[slot].useItem(1);
                if (SaveData.profiles[slot].getCount(1) == 0) {
                    SaveData.profiles[slot].removeItem(1);
                    SaveData.save();
                    Settings.hasHook = false;
                    Settings.rescueEnabled = Settings.hasBalloon;
                }
                break;
            default:
                // Unknown kinds leave the state unchanged while revives is already lowered and the
                // world frozen.
                return;
        }
        state = 4;
    }

    /**
     * Starts a fresh run: clears all object tables, builds a flat ground of height 7 across the
     * visible columns, restores speed and spawn tuning, applies the autoplay item and shields, and
     * places the player on the first column.
     */
    private void resetGame() {
        revives = 1;
        int I = 0;
        springRiding = false;
        for (I = 0; I < 10; I++) {
            decorations[I][0] = -9999;
            if (I < 5) {
                enemies[I][0] = -9999;
            }
        }
        // The column window is emptied before being rebuilt, so its size matches
        // Resources.visibleColumns again.
        columns.setSize(0);
        for (I = 0; I < 10; I++) {
            decorations[I][0] = -9999;
            if (I < 5) {
                enemies[I][0] = -9999;
            }
        }
        for (int i = 0; i < Resources.visibleColumns; i++) {
            currentColumn = new Column();
            if (i == 0) {
                currentColumn.set(7, 1, Screen.height
                        - 7 * Resources.tileHeight, 0);
            }
            if (i == Resources.visibleColumns - 1) {
                currentColumn.set(7, 1, Screen.height
                        - 7 * Resources.tileHeight, 1);
            } else {
                currentColumn.set(7, 1, Screen.height
                        - 7 * Resources.tileHeight, 10);
            }
            columns.addElement(currentColumn);
        }
        lastHeight = 7;
        for (I = 0; I < 4; I++) {
            flyers[I][0] = -9999;
            flyers[I][1] = -9999;
            flyers[I][2] = -9999;
            flyers[I][3] = -9999;
            flyers[I][4] = -9999;
        }
        for (I = 0; I < 5; I++) {
            particles[I][0] = -9999;
            particles[I][1] = -9999;
            particles[I][2] = -9999;
        }
        blockActive = false;
        blockPending = false;
        blockTimer = 0;
        blockOffset = 0;
        blockX = 0;
        blockY = 0;
        blockWidth = 0;
        platformShown = false;
        platformX = 0;
        platformY = 0;
        springActive = false;
        springX = 0;
        springY = 0;
        orbX = -190;
        deathDrop = 2;
        spawnChance = 8;
        difficultyTick = 0;
        rockX = -100;
        shipX = -200;
        shipY = -40;
        playerDead = false;
        shipGone = true;
        shipState = 2;
        boostX = -50;
        needNewColumn = true;
        worldFrozen = false;
        playerDead = false;
        columnKind = 1;
        score = 0;
        distance = 0;
        speedLevel = 10;
        jumpTicks = 0;
        autoPlay = false;
        Player.setAutoPlay(false);
        speedDivisor = baseSpeed;
        jumpPower = minJumpPower;
        deathY = 0;
        deathPhase = 0;
        deathFall = 0;
        columnsPassed = 0;
        deathTick = 0;
        platformSeen = false;
        boostX = -50;
        boostY = 0;
        Settings.boostActive = false;
        // With the autoplay item the divisor is 1, so the first ticks scroll jumpPower pixels
        // each, e.g. 40 instead of 40 / 9.
        if (Settings.autoPlayItem) {
            speedDivisor = 1;
            autoPlay = true;
            Player.setAutoPlay(true);
        }
        shields = Settings.shields;
        Player.setShields(Settings.shields);
        Player.setPosition(Resources.tileWidth, Screen.height
                - Resources.tileHeight * 7 - Resources.playerHeight);
        Player.reset();
        signX = -1000;
    }

    /**
     * Touch starts from cleared key flags. Name entry handles its arrow and character taps; in
     * pause the soft key areas act like keys; in play a tap in the bottom-right area, twice the
     * pause button size, pauses and any other tap jumps if the player can.
     */
    public final void onPointerPressed(int x, int y) {
        Input.leftSoft = false;
        Input.rightSoft = false;
        Input.fire = false;
        nameRight = false;
        nameLeft = false;
        if (state == 7) {
            if (TextInput.isLeftHit(x, y)) {
                nameLeft = true;
            } else if (TextInput.isRightHit(x, y)) {
                nameRight = true;
            } else if (TextInput.isCharHit(x, y)) {
                if (nameBuffer.length() < 8) {
                    nameBuffer.append(TextInput.getChar());
                } else {
                    nameBuffer.deleteCharAt(7).append(TextInput.getChar());
                }
            }
            TextInput.update();
        }
        if (state == 3) {
            if (Resources.isLeftSoftKey(x, y)) {
                Input.leftSoft = true;
                handleKeys();
                Input.leftSoft = false;
                return;
            }
            if (Resources.isRightSoftKey(x, y)) {
                Input.rightSoft = true;
                handleKeys();
                Input.rightSoft = false;
                return;
            }
        }
        if (state == 1) {
            if (y > Screen.height - (Resources.pauseButtonHeight << 1)
                    && x > Screen.width - (Resources.pauseButtonWidth << 1)) {
                onSkip();
                return;
            }
            if (!Player.isHooked() && Player.canJump()) {
                Input.fire = true;
                charging = true;
                handleKeys();
            }
        }
    }

    /**
     * Releasing the touch ends a jump charge. In name entry and the message list soft keys act on
     * release; in the game-over menu a tap in the button row picks by thirds of the width, e.g.
     * width 240 gives 80-pixel bands, and x 240 is clamped to 2.
     */
    public final void onPointerReleased(int x, int y) {
        if (state == 1) {
            charging = false;
            Input.fire = false;
        }
        Input.leftSoft = false;
        Input.rightSoft = false;
        Input.fire = false;
        if (state == 7) {
            TextInput.release();
            if (Resources.isLeftSoftKey(x, y)) {
                Input.leftSoft = true;
                handleKeys();
                Input.leftSoft = false;
                return;
            }
            if (Resources.isRightSoftKey(x, y)) {
                Input.rightSoft = true;
                handleKeys();
                Input.rightSoft = false;
                return;
            }
        }
        if (state == 6) {
            if (Resources.isLeftSoftKey(x, y)) {
                Input.leftSoft = true;
                handleKeys();
                Input.leftSoft = false;
                return;
            }
            if (Resources.isRightSoftKey(x, y)) {
                Input.rightSoft = true;
                handleKeys();
                Input.rightSoft = false;
                return;
            }
        }
        if (state == 2) {
            if (y > Screen.height - 10 - Resources.buttonImage.getHeight()) {
                menuSelection = x / (Screen.width / 3);
                if (menuSelection > 2) {
                    menuSelection = 2;
                }
                Input.fire = true;
                handleKeys();
                Input.fire = false;
            }
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * Tunes speeds, charge limits and sprite offsets for exact screen sizes; other sizes keep the
     * defaults. jumpPower is set to the chosen minimum, and resetGame() copies baseSpeed and
     * minJumpPower again at the start of each run.
     */
    static void setScreenSize(final int width, final int height) {
        if (width == 128 && height == 128) {
            minJumpPower = 3;
            shipSpeed = 10;
            dropStep = 3;
            maxCharge = 30;
        }
        if (width == 128 && height == 160) {
            speedDivisor = 6;
            baseSpeed = 6;
            minJumpPower = 40;
            shipSpeed = 10;
            dropStep = 3;
            maxCharge = 40;
            rescueOffsetX = 16;
            rescueOffsetY = 10;
        }
        if (width == 176 && height == 208) {
            rescueOffsetY = 0;
            rescueOffsetX = 10;
            minJumpPower = 40;
            shipSpeed = 10;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 176 && height == 220) {
            rescueOffsetY = 0;
            rescueOffsetX = 10;
            minJumpPower = 40;
            shipSpeed = 10;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 240 && height == 300) {
            minJumpPower = 40;
            shipSpeed = 10;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 240 && height == 320) {
            rescueOffsetY = -10;
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 240 && height == 348) {
            rescueOffsetY = -10;
            bannerBaseY = 30;
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 240 && height == 400) {
            rescueOffsetY = -10;
            bannerBaseY = 140;
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 240 && height == 432) {
            rescueOffsetY = -10;
            bannerBaseY = 150;
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 320 && height == 240) {
            rescueOffsetY = 20;
            fallLimit = -20;
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
            scrollStep = 4;
        }
        if (width == 320 && height == 480) {
            minJumpPower = 40;
            shipSpeed = 25;
            dropStep = 3;
            maxCharge = 50;
        }
        if (width == 360 && height == 640) {
            speedDivisor = 5;
            baseSpeed = 5;
            bannerBaseY = 200;
            rescueOffsetX = -20;
            rescueOffsetY = -55;
            fallLimit = 200;
            minJumpPower = 40;
            shipSpeed = 40;
            dropStep = 3;
            maxCharge = 57;
        }
        if (width == 480 && height == 640) {
            minJumpPower = 40;
            shipSpeed = 60;
            dropStep = 7;
            maxCharge = 50;
        }
        if (width == 480 && height == 696) {
            speedDivisor = 5;
            baseSpeed = 5;
            bannerBaseY = 150;
            rescueOffsetY = -80;
            rescueOffsetX = -30;
            fallLimit = 200;
            minJumpPower = 40;
            shipSpeed = 60;
            dropStep = 7;
            maxCharge = 50;
        }
        if (width == 480 && height == 800) {
            speedDivisor = 5;
            baseSpeed = 5;
            bannerBaseY = 180;
            rescueOffsetY = -80;
            rescueOffsetX = -30;
            fallLimit = 200;
            minJumpPower = 40;
            shipSpeed = 60;
            dropStep = 7;
            maxCharge = 50;
        }
        if (width == 480 && height == 854) {
            speedDivisor = 5;
            baseSpeed = 5;
            minJumpPower = 40;
            shipSpeed = 60;
            dropStep = 7;
            maxCharge = 50;
        }
        jumpPower = minJumpPower;
    }
}
