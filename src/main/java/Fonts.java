/*
 * Small system fonts, plain and bold, shared by all text drawing.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {

    static Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
}
