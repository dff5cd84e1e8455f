/**
 * A level slot of the resource pack. o.bin's level entries have no format yet, so it holds nothing.
 */
public final class Level {
    public final void release() {
    }
}
