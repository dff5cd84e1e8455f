/*
 * Loads the saved record when the host starts the game, marks every resource-pack entry as
 * requested, then loads them all. Pausing saves the record. Closing saves it and then releases the
 * loaded resources. Two static helpers create and close the audio players kept in
 * GameData.players.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts: it loads the saved record and the resource pack, and saves the
 * record when paused or closed.
 */
public final class Game extends MIDlet {
    /**
     * Set in the constructor, so the tests can reach destroyApp on the running instance.
     */
    public static Game instance;

    public Game() {
        instance = this;
    }

    protected final void startApp() {
        GameData.load();

        // loadResources reads only entries that were requested first, so each index is requested
        // before the single load.
        for (int index = 0; index < GameData.RESOURCE_NAMES.length; ++index) {
            GameData.requestResource(index, false);
        }

        GameData.loadResources();
    }

    protected final void pauseApp() {
        GameData.save();
    }

    protected final void destroyApp(boolean unconditional) {
        GameData.save();
        GameData.releaseResources();
    }

    static final void createPlayer(int index, byte[] content, String contentType) {
        // An IO or media failure is caught here, and the slot keeps whatever it held before.
        try {
            GameData.players[index] = Manager.createPlayer(new ByteArrayInputStream(content), contentType);
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
    }

    static final void closePlayer(int index) {
        // Assumes the slot holds a player.
        GameData.players[index].close();
    }
}
