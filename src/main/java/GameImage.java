import javax.microedition.lcdui.Image;

/**
 * An image of the resource pack, decoded from its PNG bytes.
 */
public final class GameImage {
    public Image image;

    public GameImage(byte[] bytes, boolean option) {
        image = Image.createImage(bytes, 0, bytes.length);
    }

    public final void release() {
        image = null;
    }
}
