/*
 * Holds the game's shared static state: a save buffer with settings and per-mode progress, the
 * six-language text tables, and slots for levels, one sound player and images read from the packed
 * o.bin resource. load and save copy the buffer to and from record 1 of the "FF records" record
 * store. Settings and progress are read and written through setByte/getByte and setInt/getInt at
 * fixed offsets built in the static block, and the per-mode getters add the byte at MODE_OFFSET to
 * pick a mode's slot. Resources follow a request, load, release cycle: requestResource marks
 * entries, loadResources reads the marked ones whose slots are empty, and releaseResources frees
 * them and clears the marks. The buffer is null until load runs, so load must come before any
 * accessor or localize call.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Static holder: every member is static and is reached as GameData.name.
 */
public final class GameData {
    // Entries of o.bin in file order: 50 levels, one sound, then 12 images
    public static final String[] RESOURCE_NAMES = new String[]{
        "W01N01", "W01N02", "W01N03", "W01N04", "W01N05", "W01N06", "W01N07", "W01N08", "W01N09", "W01N10", "W01N11", "W01N12", "W01N13", "W01N14", "W01N15", "W01N16",
        "W02N01", "W02N02", "W02N03", "W02N04", "W02N05", "W02N06", "W02N07", "W02N08", "W02N09", "W02N10", "W02N11", "W02N12", "W02N13", "W02N14", "W02N15", "W02N16", "W02N17",
        "W03N01", "W03N02", "W03N03", "W03N04", "W03N05", "W03N06", "W03N07", "W03N08", "W03N09", "W03N10", "W03N11", "W03N12", "W03N13", "W03N14", "W03N15", "W03N16",
        "W03N17", "Theme", "Monde1", "Monde3", "Monde2", "Intro", "Fond2", "Fond3", "Fond1", "Lang_flags", "Menu", "Sprite01", "Ergo", "HBack"
    };
    // Quarter cosine wave scaled to 32767, one entry per degree
    public static final short[] sineTable;
    public static final int tableLength;
    // Byte offsets inside the saved record
    public static short LANGUAGE_OFFSET;
    public static short SOUND_OFFSET;
    public static short VIBRATION_OFFSET;
    public static short BACKGROUND_OFFSET;
    public static short MODE_OFFSET;
    public static short LEVEL_OFFSET;
    public static short UNLOCKED_OFFSET;
    public static short SCORE_OFFSET;
    public static short RECORDS_OFFSET;
    /**
     * Total buffer length, 411 bytes; load accepts a stored record only when it has exactly this
     * length.
     */
    public static short DATA_SIZE;
    /**
     * Save buffer of DATA_SIZE bytes, null until the first load; the accessors below index it
     * directly, so calling one earlier throws NullPointerException.
     */
    public static byte[] data;
    /**
     * Twelve slots, one per image entry: o.bin entry i, for i from 51 to 62, lands in slot i - 51.
     */
    public static GameImage[] images;
    public static String[] texts;
    /**
     * One slot per level entry, indexed by the entry's position 0 to 49 in RESOURCE_NAMES.
     */
    public static Level[] levels;
    /**
     * Single slot matching entry 50, the sound entry, which loadResources hands to
     * Game.createPlayer.
     */
    public static Player[] players;
    // Per resource: [0] requested, [1] option passed to the image loader
    public static boolean[][] resourceFlags;
    /**
     * Small plain system font, created once in the static block.
     */
    public static Font font;
    /**
     * Six language codes; every localized table below has one row or entry per code in this order,
     * chosen by the language byte.
     */
    public static final String[] LANGUAGES;
    /**
     * Rows searched by detectLanguage, which compares only the second element, a code, against the
     * device locale; the matching row index becomes the language byte.
     */
    public static final String[][] LOCALE_NAMES;
    public static final String[] SCORE_LABELS;
    public static final String[] LEVEL_LABELS;
    public static final String[] PRESS5_LABELS;
    public static final String[] FREEFALL_LABELS;
    public static final String[] FLATBALL_LABELS;
    public static final String[] TIMEUP_LABELS;
    public static final String[] LEVELFINISHED_LABELS;
    public static final String[] BEST_TIME_LABELS;
    public static final String[][] MENU_ITEMS;
    public static final String[][] MODES;
    public static final String[][] OPTIONS;
    public static final String[][] ON_OFF;
    public static final String[][] VOLUME_LEVELS;
    public static final String[] QUIT_MSG;
    public static final String[] RESET_MSG;
    public static final String[][] DIALOG_BTNS;
    public static final String[][] DIALOG_BTNS2;
    public static final String[] MSG_LOADING;
    public static final String[] MSG_WIN;
    public static final String[] MSG_WIN2;
    public static final String[] HELP_MSG_TEXT;
    public static final String[] CREDITS_TEXT;
    public static int ptrPointer;
    public static byte[] LEVEL_ORDER;
    /**
     * Default record pairs, one row per level; resetData stores column 0 for the first mode and
     * column 1 for the second.
     */
    public static int[][] DEFAULT_RECORDS;

    static {
        sineTable = new short[]{32767, 32762, 32747, 32722, 32687, 32642, 32587, 32522, 32448, 32363, 32269, 32164, 32050,
                31927, 31793, 31650, 31497, 31335, 31163, 30981, 30790, 30590, 30381, 30162, 29934, 29696, 29450, 29195,
                28931, 28658, 28377, 28086, 27787, 27480, 27165, 26841, 26509, 26168, 25820, 25464, 25100, 24729, 24350,
                23964, 23570, 23169, 22761, 22347, 21925, 21497, 21062, 20620, 20173, 19719, 19259, 18794, 18323, 17846,
                17363, 16876, 16383, 15885, 15383, 14875, 14364, 13847, 13327, 12803, 12274, 11742, 11206, 10667, 10125,
                9580, 9031, 8480, 7927, 7370, 6812, 6252, 5689, 5125, 4560, 3993, 3425, 2855, 2285, 1714, 1143, 571, 0};
        // Shift binds looser than subtraction, so with the 91-entry table this is (91 - 1) << 1 =
        // 180.
        tableLength = sineTable.length - 1 << 1;
        // One byte each for language, sound, vibration and background (offsets 0 to 3) and the
        // mode byte at 4; then two bytes, one per mode, for current level (5), unlocked count (7)
        // and score (9).
        LANGUAGE_OFFSET = 0;
        SOUND_OFFSET = (short)(LANGUAGE_OFFSET + 1);
        VIBRATION_OFFSET = (short)(SOUND_OFFSET + 1);
        BACKGROUND_OFFSET = (short)(VIBRATION_OFFSET + 1);
        MODE_OFFSET = (short)(BACKGROUND_OFFSET + 1);
        LEVEL_OFFSET = (short)(MODE_OFFSET + 1);
        UNLOCKED_OFFSET = (short)(LEVEL_OFFSET + 2);
        SCORE_OFFSET = (short)(UNLOCKED_OFFSET + 2);
        // Records start at 11; each mode gets 50 four-byte ints, 200 bytes, so the buffer ends at
        // 11 + 400 = 411.
        RECORDS_OFFSET = (short)(SCORE_OFFSET + 2);
        DATA_SIZE = (short)(RECORDS_OFFSET + 400);
        images = new GameImage[12];
        texts = new String[0];
        levels = new Level[50];
        players = new Player[1];
        // One pair of flags per o.bin entry, 63 in all, every flag false at start.
        resourceFlags = new boolean[RESOURCE_NAMES.length][2];
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        LANGUAGES = new String[]{"en", "fr", "it", "de", "es", "pt"};
        LOCALE_NAMES = new String[][]{{"Russian", "en"}, {"French", "fr"}, {"Italian", "it"}, {"German", "de"}, {"Spanish", "es"}, {"Portuguese", "pt"}};
        // Each table from here on has six rows, matching LANGUAGES, and is read through localize
        // with the language byte as index.
        SCORE_LABELS = new String[]{"Очки", "Очки", "Punteggio", "Punkte", "Puntaje", "Pontuacao"};
        LEVEL_LABELS = new String[]{"ЭТАП", "NIVEAU", "LIVELLO", "ЭТАП", "NIVEL", "Nivel"};
        PRESS5_LABELS = new String[]{"ЖМИ 5 ДЛЯ СТАРТА", "APPUIE SUR 5", "PREMI 5 PER INIZIARE", "DRUECKE 5 ZUM STARTEN", "PRESIONA 5 PARA COMENZAR", "Pressione 5 para iniciar"};
        FREEFALL_LABELS = new String[]{"УПАЛ!", "УПАЛ!", "CADUTA LIBERA", "FREIER FALL", "CAIDA LIBRE", "Caida livre"};
        FLATBALL_LABELS = new String[]{"FLAT BALL", "BALLE CREVEE", "PALLA PIATTA", "GEPLATZT BALL", "BOLA PLANA", "Bola Plana"};
        TIMEUP_LABELS = new String[]{"ВРЕМЯ ВЫШЛО!", "TEMPS ECOULE", "TEMPO TRASCORSO", "ABGELAUFENE ZEIT", "TIEMPO TRANSCURRIDO", "Tempo transcorrido"};
        LEVELFINISHED_LABELS = new String[]{"ЭТАП ЗАВЕРШЁН", "NIVEAU TERMINE", "LIVELLO COMPLETO", "LEVEL ABGESCHLOSSEN", "NIVEL COMPLETADO", "Nivel completado"};
        BEST_TIME_LABELS = new String[]{"Рекорд времени", "Meilleur temps", "Miglior Tempo", "BESTE ZEIT", "Mejor tiempo", "Melhor tempo"};
        MENU_ITEMS = new String[][]{{"Играть", "Опции", "Помощь", "Авторы", "Выход"}, {"Jouer", "Опции", "Aide", "Credits", "Quitter"}, {"Gioca", "Opzioni", "Aiuto", "Crediti", "Esci"}, {"Spielen", "Optionen", "Hilfe", "Авторы", "Beenden"}, {"Jugar", "Opciones", "Ayuda", "Creditos", "Salir"}, {"Jogar", "Opcoes", "Ajuda", "Creditos", "Sair"}};
        MODES = new String[][]{{"Аркада", "На время"}, {"Decouverte", "На время"}, {"Scoperta", "Sfida"}, {"Обучение", "Herausforderung"}, {"Descubrimiento", "Desafio"}, {"descobrir", "Desafio"}};
        OPTIONS = new String[][]{{"Звук", "Вибро", "Фон в игре", "Язык", "Сборс игры"}, {"Son", "Vibreur", "Fond", "Langue", "Reinitialiser"}, {"Suono", "Vibrazione", "Sfondo", "Linguaggio", "Сборс игры"}, {"Звук", "Vibration", "Hintergrund", "Sprache", "Rest"}, {"Sonido", "Vibracion", "Fondo", "Lenguaje", "Reiniciar"}, {"Som", "Vibracao", "Fundo", "Idioma", "Reiniciar"}};
        ON_OFF = new String[][]{{"есть", "нет"}, {"actif", "inactif"}, {"есть", "нет"}, {"an", "aus"}, {"encendido", "apagado"}, {"ligado", "apagado"}};
        VOLUME_LEVELS = new String[][]{{"выкл", "25%", "50%", "75%", "100%"}, {"Inactif", "25%", "50%", "75%", "100%"}, {"выкл", "25%", "50%", "75%", "100%"}, {"Aus", "25%", "50%", "75%", "100%"}, {"apagado", "25%", "50%", "75%", "100%"}, {"apagado", "25%", "50%", "75%", "100%"}};
        QUIT_MSG = new String[]{"Выйти? Заходите на gamesite.example", "Veux-tu quitter?", "Vuoi uscire?", "Moechtest Du aufhoeren?", "Deseas salir?", "Deseja sair?"};
        RESET_MSG = new String[]{"Удалить все рекорды и настройки?", "Veux-tu reinitialiser le jeu? Si tu acceptes, ta partie courante sera perdue.", "Vuoi resettare il gioco? Se resetti il gioco, la tua partita corrente verra cancellata.", "Alles zurueck auf Anfang? Dein aktuelles Spiel waere geloescht.", "Deseas reiniciar el juego? Todos tus avances actuales se perderan", "Deseja reiniciar o jogo? Todos seus avancos se perderao"};
        DIALOG_BTNS = new String[][]{{"Заново", "Выход"}, {"Recommencer", "Quitter"}, {"Ricomincia", "Esci"}, {"Neustart", "Beenden"}, {"Reiniciar", "Salir"}, {"Reiniciar", "Sair"}};
        DIALOG_BTNS2 = new String[][]{{"Да", "Нет", "Accept", "Select", "Cancel", "Back", "Пауза", "Leave"}, {"Oui", "Non", "Accepter", "Valider", "Annuler", "Retour", "Пауза", "Quitter"}, {"Si", "Нет", "Accetta", "Seleziona", "Annulla", "Indietro", "Pausa", "Abbandona"}, {"Ja", "Nein", "Akzeptiere", "Auswahl", "Abbrechen", "Zurueck", "Пауза", "Verlassen"}, {"Si", "Нет", "Aceptar", "Seleccionar", "Cancelar", "Atras", "Pausa", "Salir"}, {"Sim", "Nao", "Aceitar", "Seleccionar", "Cancelar", "Voltar", "Pausa", "Sair"}};
        String[] allocationErrorMessages = {"Free some memory!", "Libere de la memoire!", "Libera un po' di memoria!", "Finde Speicherpaltz !", "Por favor, libera memoria en tu celular", "Por favor, libere memoria"};
        MSG_LOADING = new String[]{"Загрузка", "Chargement...", "Caricamento...", "Laden...", "Cargando...", "Carregando..."};
        MSG_WIN = new String[]{"Победа!\nВы завершили режим Аркады. Попробуйте добиться новых рекордов.", "Felicitations.\nTu as fini le mode decouverte. Essaie le mode challenge maintenant.", "Congratulazioni.\nHai completato la Modalita Scoperta. La Modalita Sfida ti attende!", "Gluckwunsch.\nDu hast das Training abgeschlossen. Die Herausforderung erwartet Dich.", "Felicitaciones!\nHas terminado el modo Descubrimiento. El modo Desafio esta esperando por ti ahora.", "Parabens!\nConseguiu terminar o modo Descobrimento. O modo Desafio te espera."};
        MSG_WIN2 = new String[]{"Победа!\nВы завершили режим На время. Попробуйте добиться новых рекордов.", "Felicitations.\nTu as fini le mode challenge. Essaie d'ameliorer ton score maintenant.", "Congratulazioni.\nHai completato la Modalita Sfida. Ora puoi provare a migliorare il tuo punteggio!.", "Gluckwunsch.\nDu hast die Herausforderung bestanden! Versuche jetzt Deine Punktzahl zu verbessern!", "Felicitaciones!\nHas terminado el modo Desafio. Ahora puedes intentar mejorar tu puntaje.", "Parabens!\nConseguiu terminar o modo Desafio. Agora pode tentar melhorar sua pontuacao."};
        HELP_MSG_TEXT = new String[]{"Перевёл на русский\nNightOwl\nбольше на форуме\nhttp://gamesite.example\n\nРежим АРКАДА\nПопробуйте собрать все ключи на уровнях, не потеряв мяч\n\nРежим НА ВРЕМЯ\nНа прохождение этапа даётся ограниченное время.\n\nУправление:\nДвигайте мячик с помощью клавишь и собирайте все предметы на уровне\nклавиша # - пауза и режим просмотра уровня.\n\nДругое:\nЕсли игра подтормаживает, отключите в ОПЦИЯХ режим ФОН.", "Mode decouverte\nPrends ton temps pour finir le niveau.\n\nMode challenge\nFinis le niveau avant que le temps soit ecoule. Plus tu finis les niveaux rapidement, plus ton score augmente.\n\nDirections\nUtilise les touches pour diriger la balle.\nLa touche # active le mode Pause qui te permet de visiter le niveau.\n\nAide\nSi le jeu est trop lent, desactive l'affichage du fond dans le menu Options, et le jeu sera un peu plus fluide.", "Modalita Scoperta\nPrenditi il tempo necessario a completare il Livello\n\nModalita Sfida\nDevi completare il Livello prima che il tempo finisca. Prima completi i livelli, piu alto sara il tuo punteggio.\n\nDirezioni\nUsa la tastiera per muovere la palla.\n# attiva la modalita Pausa che ti permette di vedere tutta la mappa.\n\nAiuto\nSe il gioco e troppo lento, disabilita lo sfondo nel menu delle opzioni, e il gioco girera piu velocemente.", "Trainingsmode\nNimm Dir Zeit den Level zu beenden.\n\nHerausforderung\nDu musst den Level beenden, bevor die Zeit abgelaufen ist. Je schneller, desto mehr Punkte.\n\nRichtungen.\nBenutze die Tastatur um den Ball zu kontrollieren.\n# Mit dem Pausemode kannst Du die Karte sehen.\n\nHilfe\nWenn das Spiel zu langsam ist, desaktiviere die Hintergrundgrafik in Optionen. So wird das Spiel schneller.", "Modo Descubrimiento\nTomate tu tiempo para terminar el nivel.\n\nModo Desafio\nDebes terminar el nivel antes que el tiempo se acabe. Mientras antes termines, es mejor el puntaje obtenido.\n\nDirecciones\nUsa el teclado para controlar el balon.\n# activa la pausa que que te permite ver todo el mapa.\n\nAyuda\nSi el juego esta muy lento, deshabilita el fondo en el menu de opciones, lo que hara el juego un poquito mas rapido.", "Modo Descobrimento\nTome seu tempo para terminar esse nivel\n\nModo Desafio\nDebe terminar o nivel antes do tempo acabar. Quanto mais cedo termine, melhor sua pontuacao.\n\nDirecoes\nUse o teclado para controlar o balao.\n# ative a pausa para poder ver todo o mapa.\n\nAjuda\nSe o jogo esta muito lento, desabilite o fundo no menu de opcoes, que fara com que o jogo fique um pouco mais rapido."};
        CREDITS_TEXT = new String[]{"перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green", "перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green", "перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green", "перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green", "перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green", "перевёл на русский\nNightOwl\nhttp://gamesite.example\n\nИдея игры\nPaul Dupont\nMarc Leroy\nLuc Bernard\n\nПрограммисты\nPaul Dupont\nMarc Leroy\n\nГрафика\nEric Moreau\nLuc Bernard\n\nМузыка\nSam Green"};
        // Permutes level numbers within each group: the first 16 values are 0 to 15, the next 17
        // are 16 to 32 and the last 17 are 33 to 49, matching the W01, W02 and W03 groups of
        // RESOURCE_NAMES.
        LEVEL_ORDER = new byte[]{10, 4, 7, 6, 11, 9, 13, 8, 12, 3, 14, 1, 2, 15, 5, 0, 22, 29, 28, 25, 20, 32, 16, 30, 21, 19, 26, 31, 24, 18, 23, 17, 27, 37, 41, 47, 40, 49, 39, 38, 43, 36, 42, 44, 48, 34, 33, 45, 46, 35};
        // Column 0 is 600 in every row; column 1 differs per level.
        DEFAULT_RECORDS = new int[][]{{600, 45}, {600, 64}, {600, 38}, {600, 95}, {600, 40}, {600, 34}, {600, 58}, {600, 54}, {600, 78}, {600, 55}, {600, 21}, {600, 39}, {600, 45}, {600, 30}, {600, 70}, {600, 80}, {600, 19}, {600, 43}, {600, 50}, {600, 38}, {600, 56}, {600, 55}, {600, 24}, {600, 45}, {600, 125}, {600, 14}, {600, 50}, {600, 65}, {600, 50}, {600, 42}, {600, 36}, {600, 30}, {600, 40}, {600, 30}, {600, 52}, {600, 57}, {600, 27}, {600, 29}, {600, 38}, {600, 59}, {600, 27}, {600, 30}, {600, 70}, {600, 26}, {600, 16}, {600, 48}, {600, 40}, {600, 19}, {600, 58}, {600, 34}};
    }

    /**
     * Writes defaults into the buffer, which must already exist. When keepSettings is false the
     * language comes from the device locale, sound becomes 1, vibration 2 and background 0;
     * otherwise those four bytes stay. The mode returns to 0 whatever the flags are.
     */
    public static final void resetData(boolean unlockAll, boolean keepSettings) {
        if (!keepSettings) {
            setByte(detectLanguage(), LANGUAGE_OFFSET);
            setByte(1, SOUND_OFFSET);
            setByte(2, VIBRATION_OFFSET);
            setByte(0, BACKGROUND_OFFSET);
        }

        setMode(0);

        for (int mode = 0; mode < 2; ++mode) {
            data[LEVEL_OFFSET + mode] = 0;
            // unlockAll opens all 50 levels; otherwise only one is open. Each mode keeps its own
            // count in one byte.
            data[UNLOCKED_OFFSET + mode] = unlockAll ? (byte)50 : (byte)1;
            data[SCORE_OFFSET + mode] = 0;
        }

        // Records of the first mode fill the first 200 bytes, those of the second mode the next 200
        for (int level = 0; level < 50; ++level) {
            // Only rank 0 exists, so each level keeps a single record per mode.
            for (int rank = 0; rank < 1; ++rank) {
                // Slot level takes row LEVEL_ORDER[level] scaled by 1024. For level 0, row 10 is
                // {600, 21}, so 614400 is written at offset 11 and 21504 at offset 211.
                setInt(DEFAULT_RECORDS[LEVEL_ORDER[level]][0] << 10, RECORDS_OFFSET + 0 + (level + rank << 2));
                setInt(DEFAULT_RECORDS[LEVEL_ORDER[level]][1] << 10, RECORDS_OFFSET + 200 + (level + rank << 2));
            }
        }
    }

    /**
     * Any RecordStoreException is swallowed, leaving whatever the buffer held; on the first call
     * that is the defaults.
     */
    public static final void load() {
        try {
            if (data == null) {
                // Allocated once and filled with the defaults, which stay if the store can't be
                // opened; later loads overwrite it in place.
                data = new byte[DATA_SIZE];
                resetData(false, false);
            }

            RecordStore store;
            // Passing true creates the store when it is missing. An empty store gets defaults
            // again and stays without records until save runs.
            if ((store = RecordStore.openRecordStore("FF records", true)).getNumRecords() == 0) {
                resetData(false, false);
            } else {
                byte[] record;
                // A record of any other length is ignored, and the current buffer stays as it is
                // instead of being partly overwritten.
                if ((record = store.getRecord(1)) != null && record.length == data.length) {
                    for (int index = 0; index < data.length; ++index) {
                        data[index] = record[index];
                    }
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * Writes the whole buffer as record 1. Failures, including a full store, are dropped silently,
     * and the finally block closes the store if it was opened.
     */
    public static final void save() {
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("FF records", true)).getNumRecords() == 0) {
                // In an empty store addRecord creates the first record, which the record store
                // numbers 1; load and later saves use that id.
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
            }
        }
    }

    /**
     * Only the low 8 bits of value are kept, and getByte returns them sign-extended, so 200 stored
     * reads back as -56.
     */
    public static final void setByte(int value, int offset) {
        data[offset] = (byte)value;
    }

    public static final byte getByte(int offset) {
        return data[offset];
    }

    // Stores a big-endian int
    public static final void setInt(int value, int offset) {
        // Example: 614400 (0x00096000) is written as 0x00, 0x09, 0x60, 0x00 from offset upward.
        data[offset + 0] = (byte)((value & 0xff000000) >> 24);
        data[offset + 1] = (byte)((value & 0xff0000) >> 16);
        data[offset + 2] = (byte)((value & 0xff00) >> 8);
        data[offset + 3] = (byte)(value & 0xff);
    }

    public static final int getInt(int offset) {
        // Masking each byte with 255 stops sign extension, so 0x00, 0x09, 0x60, 0x00 rebuild
        // 614400 instead of mixing in negative bits.
        return data[offset + 3] & 255 | (data[offset + 2] & 255) << 8 | (data[offset + 1] & 255) << 16 | (data[offset] & 255) << 24;
    }

    /**
     * The mode byte selects which of the two per-mode slots the getters and setters below touch.
     */
    public static final byte getMode() {
        return getByte(MODE_OFFSET);
    }

    public static final void setMode(int mode) {
        setByte(mode, MODE_OFFSET);
    }

    public static final byte getUnlockedLevels() {
        // Unlocked count of the current mode, at offset 7 or 8.
        return getByte(UNLOCKED_OFFSET + getMode());
    }

    public static final void setUnlockedLevels(int value) {
        // Like the other per-mode setters, this writes the current mode's slot, so setMode must
        // run first to change the other mode.
        setByte(value, UNLOCKED_OFFSET + getMode());
    }

    public static final byte getCurrentLevel() {
        // Current level of the current mode, at offset 5 or 6.
        return getByte(LEVEL_OFFSET + getMode());
    }

    public static final void setCurrentLevel(int value) {
        setByte(value, LEVEL_OFFSET + getMode());
    }

    public static final byte getScore() {
        return getByte(SCORE_OFFSET + getMode());
    }

    /**
     * Score is kept in one byte per mode, so values outside -128 to 127 wrap.
     */
    public static final void setScore(int value) {
        setByte(value, SCORE_OFFSET + getMode());
    }

    public static final int getBestTime(int level, int rank) {
        // Offset is 11 + mode × 200 + (level + rank) × 4; for mode 1, level 3, rank 0 that is 11 +
        // 200 + 12 = 223.
        return getInt(RECORDS_OFFSET + (getMode() * 50 << 2) + (level + rank << 2));
    }

    // Inserts a value into the current level's record table and returns its rank
    public static final int insertBestTime(int value, boolean lowerIsBetter) {
        int rank;
        for (rank = 0; rank < 1; ++rank) {
            int stored;
            // A zero entry counts as empty, so the value takes rank 0 at once.
            if ((stored = getBestTime(getCurrentLevel(), rank)) == 0) {
                break;
            }

            // Stops when value beats the stored record: smaller when lowerIsBetter, larger
            // otherwise. A tie does not count, so the stored record stays and rank reaches 1.
            if ((!lowerIsBetter || stored > value) && (lowerIsBetter || stored < value)) {
                break;
            }
        }

        for (int shifted = -1; shifted >= rank; --shifted) {
            setInt(getBestTime(getCurrentLevel(), shifted), RECORDS_OFFSET + (getMode() * 50 << 2) + (getCurrentLevel() + shifted + 1 << 2));
        }

        // Rank 1 means the value did not beat the single record, so nothing is written and 1 is
        // returned. Example: with stored 614400 and value 500000 under lowerIsBetter, 500000 is
        // written and 0 returned.
        if (rank < 1) {
            setInt(value, RECORDS_OFFSET + (getMode() * 50 << 2) + (getCurrentLevel() + rank << 2));
        }

        return rank;
    }

    /**
     * o.bin is a run of entries, each an int length followed by that many bytes, so reaching entry
     * index means reading and skipping index lengths first. Returns null on any IOException.
     */
    public static final byte[] readResource(int index) {
        byte[] bytes = null;

        try {
            DataInputStream stream = new DataInputStream(Game.instance.getClass().getResourceAsStream("o.bin"));

            for (int skipped = 0; skipped < index; ++skipped) {
                // For index 2, the lengths of entries 0 and 1 are read and their bytes skipped,
                // leaving the stream at entry 2's length.
                stream.skipBytes(stream.readInt());
            }

            bytes = new byte[stream.readInt()];
            stream.readFully(bytes);
            stream.close();
        } catch (IOException ex) {
        }

        return bytes;
    }

    /**
     * Reads, in file order and in one pass, every requested entry whose slot is still empty, so
     * requestResource calls must come first. An IOException ends the pass and leaves the later
     * entries unloaded.
     */
    public static final void loadResources() {
        try {
            DataInputStream stream = new DataInputStream(Game.instance.getClass().getResourceAsStream("o.bin"));

            for (int index = 0; index < RESOURCE_NAMES.length; ++index) {
                // Entries 0 to 49 go to levels, 50 to players[0] and 51 to 62 to images[index -
                // 51]; checking the slot keeps an entry that is already loaded from being read
                // twice.
                if (resourceFlags[index][0] && (index < 50 ? levels[index] == null : index - 50 < 0 ? texts[index - 50] == null : index - 50 < 1 ? players[index - 50] == null : images[index - 51] == null)) {
                    // The stream was dropped to free memory: reopen it at this entry
                    if (stream == null) {
                        stream = new DataInputStream(Game.instance.getClass().getResourceAsStream("o.bin"));

                        for (int skipped = 0; skipped < index; ++skipped) {
                            stream.skipBytes(stream.readInt());
                        }
                    }

                    byte[] bytes = new byte[stream.readInt()];
                    stream.readFully(bytes);
                    System.gc();
                    // After a collection, if free memory is below four times the entry size the
                    // stream is closed; for a 10000-byte entry that means below 40000 bytes. The
                    // next needed entry then reopens the file and skips forward from its start.
                    if (Runtime.getRuntime().freeMemory() < bytes.length << 2) {
                        stream.close();
                        stream = null;
                        System.gc();
                    }

                    if (resourceFlags[index][0]) {
                        if (index < 50) {
                            levels[index] = new Level();
                        } else if (index - 50 < 0) {
                            char[] chars = new char[bytes.length];

                            for (int pos = 0; pos < chars.length; ++pos) {
                                chars[pos] = (char)(bytes[pos] & 255);
                            }

                            texts[index - 50] = new String(chars, 4, chars.length - 4);
                        } else if (index - 50 < 1) {
                            // Leading byte gives the length of the content type that follows
                            String contentType = new String(bytes, 1, bytes[0]);
                            // Content is what follows the header: with bytes[0] = 9 the type fills
                            // bytes 1 to 9, and content starts at 10 with length bytes.length -
                            // 10.
                            byte[] content = new byte[bytes.length - bytes[0] - 1];

                            for (int pos = 0; pos < content.length; ++pos) {
                                content[pos] = bytes[pos + bytes[0] + 1];
                            }

                            // Hands the content and its type for player slot 0 to
                            // Game.createPlayer.
                            Game.createPlayer(index - 50, content, contentType);
                        } else {
                            // The second flag given to requestResource is passed through to the
                            // image.
                            images[index - 51] = new GameImage(bytes, resourceFlags[index][1]);
                        }
                    }
                } else if (stream != null) {
                    // Entries that are not needed are skipped by their length, so the stream stays
                    // at the next entry's header. While the stream is null nothing is skipped,
                    // because reopening skips from the start.
                    stream.skipBytes(stream.readInt());
                }
            }

            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Only marks entry index for the next loadResources and reads nothing; a second call
     * overwrites the option.
     */
    public static final void requestResource(int index, boolean option) {
        resourceFlags[index][0] = true;
        resourceFlags[index][1] = option;
    }

    /**
     * Frees each loaded image and level, closes the player through Game.closePlayer and clears
     * every request mark, so a later loadResources reads nothing until entries are requested
     * again.
     */
    public static final void releaseResources() {
        int index;
        for (index = 0; index < images.length; ++index) {
            if (images[index] != null) {
                images[index].release();
                images[index] = null;
            }
        }

        for (index = 0; index < texts.length; ++index) {
            if (texts[index] != null) {
                texts[index] = null;
            }
        }

        for (index = 0; index < levels.length; ++index) {
            if (levels[index] != null) {
                levels[index].release();
                levels[index] = null;
            }
        }

        for (index = 0; index < players.length; ++index) {
            if (players[index] != null) {
                Game.closePlayer(index);
                players[index] = null;
            }
        }

        for (index = 0; index < RESOURCE_NAMES.length; ++index) {
            // Only the request mark is cleared; the option flag stays until the next
            // requestResource rewrites it.
            resourceFlags[index][0] = false;
        }
    }

    /**
     * Picks the entry at the stored language byte, which resetData fills from detectLanguage, so
     * it expects a value from 0 to 5.
     */
    public static final String localize(String[] texts) {
        return texts[getByte(LANGUAGE_OFFSET)];
    }

    public static final String[] localize(String[][] texts) {
        return texts[getByte(LANGUAGE_OFFSET)];
    }

    /**
     * Returns the first LOCALE_NAMES row whose code begins the microedition.locale property, or 0
     * when the property is absent or no row matches; for example "de-DE" gives 3.
     */
    public static final int detectLanguage() {
        String locale;
        if ((locale = System.getProperty("microedition.locale")) != null) {
            for (int index = 0; index < LOCALE_NAMES.length; ++index) {
                // Compares only as many characters as the code has, so a region suffix after the
                // two letters does not stop a match.
                if (LOCALE_NAMES[index][1].compareTo(locale.substring(0, LOCALE_NAMES[index][1].length())) == 0) {
                    return index;
                }
            }
        }

        return 0;
    }
}
