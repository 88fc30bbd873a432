package de.obtevia.ws0506.mobil01;

import de.obtevia.ws0506.mobil01.game.controller.GameController;
import de.obtevia.ws0506.mobil01.network.NetworkDiscovery;
import de.obtevia.ws0506.mobil01.network.NetworkDiscoveryCaller;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;
import de.obtevia.ws0506.mobil01.server.Server;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Das ist eine Klasse, die die Hauptklasse unserer Pong-Anwendung darstellt.<br>
 * <br>
 * Die Klasse extends MIDlet - als Erbe die notwendigen Methoden fuer das MIDlet
 * zu besitzen.<br>
 * Mit der startApp-Methode wird der Startbildschirm fuer das Spiel mit den
 * moeglichen Interaktionen dargestellt.
 * 
 */
public class PongGameMIDlet extends MIDlet implements NetworkDiscoveryCaller,
        PongGameCaller {

    // Konstanten
    /* Grafische Konstanten */
    private final String ICON_START_SCREEN = "/img/startscreen.png";

    /* Verbindungsaufbau konstanten */
    private final String SERVICE_UUID = "23061981110519821401198315081980";

    /* Alert-Nachrichten Konstanten */
    private final int ALERT_TIMEOUT = 4000;

    /* Objekte fuer das Spielbrett */
    private Display display;

    private GameController gameController;

    /**
     * One listener instance serves every form.
     */
    private myCommandListern cmdListener;

    private NetworkDiscovery discovery;

    private Server server;

    /* Objekte fuer den Startbildschirm */
    // Allgemeines
    private Form startForm;

    private Command startForm_ExitCommand;

    private Command startForm_SettingsCommand;

    private Command startForm_StartAsServerCommand;

    private Command startForm_StartAsClientCommand;

    private Command startForm_StartAsSinglePlayerCommand;

    // Design
    private ImageItem startForm_Image;

    private StringItem startForm_Copyright;

    /* Objekte fuer die Einstellungen */
    private Form settingsForm;

    private Command settingsForm_ReturnCommand;

    private Command settingsForm_SaveCommand;

    private ChoiceGroup settingsForm_ConnectionType;

    /* Objekte fuer die Wartezeit */
    private Form waitForm;

    private Gauge waitAnimation;

    private Command waitForm_AbortCommand;

    /* Objekte fuer die Suchergebnisse */
    private Form searchResultForm;

    private Command searchResult_ReturnCommand;

    private Command searchResult_SelectServerCommand;

    private ChoiceGroup serverSelectList;

    /**
     * Holds the vector from the last search and is null after returning to the menu.
     */
    private Vector availableServers;

    // sonstiges
    // 1 = Bluetooth, 2 = WLAN
    private int connectionMode;

    // Methoden

    /**
     * Diese Methode wird mit Start der Applikation aufgerufen und stellt den
     * Startbildschirm dar.<br>
     * <br>
     * Hier werden alle benoetigten Komponenten (HauptmenueForm mit allen
     * Uebergaengen) initialisiert.
     */
    protected void startApp() throws MIDletStateChangeException {
        // wenn die Applikation zum ersten Mal gestartet wird
        // und display deshalb noch null ist
        if (display == null) {
            // Mode 1 matches index 0, which is preselected in the connection list below.
            connectionMode = ConnectionType.BLUETOOTH;

            // CommandListener und Anzeige initialisieren
            cmdListener = new myCommandListern();
            // Obtained only on first start, because the null check on display guards all setup in
            // this branch.
            display = Display.getDisplay(this);

            /* Einstellungsbildschirm definieren */
            settingsForm = new Form("Einstellungen");
            settingsForm.setCommandListener(cmdListener);
            // Commands erstellen und hinzufügen
            settingsForm_ReturnCommand = new Command("Zurück", Command.ITEM, 1);
            settingsForm.addCommand(settingsForm_ReturnCommand);
            settingsForm_SaveCommand = new Command("Speichern", Command.ITEM, 1);
            settingsForm.addCommand(settingsForm_SaveCommand);
            // Auswahllisten usw. erstellen und anhaengen

            // die Auswahlliste mit der Art der Verbindung
            settingsForm_ConnectionType = new ChoiceGroup("Verbindungsart",
                    ChoiceGroup.EXCLUSIVE);
            settingsForm_ConnectionType.append("Bluetooth", null);
            // The list index equals connectionMode minus one; saveSettings and showSettingsForm
            // rely on this mapping.
            settingsForm_ConnectionType.setSelectedIndex(0, true);
            // und an die Form anhaengen
            settingsForm.append(settingsForm_ConnectionType);

            /* den WartungsForm erstellen */
            waitForm = new Form("Warten auf das Suchergebnis");
            waitForm.setCommandListener(cmdListener);
            // Gauge- (Fortschrittsanzeige) vorbereiten und an die Form anhaengen
            waitAnimation = new Gauge("Es wird nach verfügbaren Servern gesucht", false,
                    Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            waitForm.append(waitAnimation);
            // Command vorbereiten und an die Form anbaengen
            waitForm_AbortCommand = new Command("Abbrechen", Command.ITEM, 1);
            waitForm.addCommand(waitForm_AbortCommand);

            /* das Suchergebnis definieren */
            searchResultForm = new Form("Gefundene Server");
            searchResultForm.setCommandListener(cmdListener);
            // Commands vorbereiten und anhaengen
            searchResult_SelectServerCommand = new Command("Auswählen",
                    Command.OK, 1);
            searchResultForm.addCommand(searchResult_SelectServerCommand);
            searchResult_ReturnCommand = new Command("Abbrechen",
                    Command.CANCEL, 1);
            searchResultForm.addCommand(searchResult_ReturnCommand);

            /* Startbildschirm definieren */
            startForm = new Form("Mobile Pong");
            // Commands definieren und anhaengen
            startForm_ExitCommand = new Command("Beenden", Command.EXIT, 1);
            startForm.addCommand(startForm_ExitCommand);

            startForm_SettingsCommand = new Command("Einstellungen",
                    Command.ITEM, 2);
            startForm.addCommand(startForm_SettingsCommand);

            startForm_StartAsServerCommand = new Command(
                    "Multiplayer Server", Command.ITEM, 3);
            startForm.addCommand(startForm_StartAsServerCommand);
            startForm_StartAsClientCommand = new Command(
                    "Multiplayer Client", Command.ITEM, 3);
            startForm.addCommand(startForm_StartAsClientCommand);
            startForm_StartAsSinglePlayerCommand = new Command(
                    "Singleplayer", Command.ITEM, 3);
            startForm.addCommand(startForm_StartAsSinglePlayerCommand);
            startForm.setCommandListener(cmdListener);
             // Bild erstellen und hinzufuegen
            try {
                // A missing image only prints the stack trace. The start form is then shown
                // without a picture.
                startForm_Image = new ImageItem(null, Image.createImage(ICON_START_SCREEN),
                        ImageItem.LAYOUT_CENTER, "start screen", ImageItem.PLAIN);
                startForm.append(startForm_Image);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // und starten
            display.setCurrent(startForm);
        } else {
            // erneutes starten es Programms

            // Server beenden oder resumen
            if (server != null)
                server.resume();

            // GameController beenden oder resumen
            if (gameController != null)
                gameController.resumeGame();

            // The menu is shown only when nothing is running. Otherwise the current screen is left
            // to the resumed server or game.
            if (server == null && gameController == null) {
                // Hauptmenu anzeigen...
                display.setCurrent(startForm);
            }

        }
    }

    /**
     * Wenn wir in den Sleep-Modus gehen
     */
    protected void pauseApp() {
        // Server und GameController suspenden
        if (server != null)
            server.pause();

        if (gameController != null)
            gameController.pauseGame();

        // Called after server and game are paused, so they are suspended before the state change
        // is reported.
        notifyPaused();
    }

    /**
     * Wenn wir das Programm beenden
     */
    protected void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        // MIDlet beenden, wenn es moeglich ist...
        // Alle ggf. vorhandenen Threads sauber beenden!
        if (server != null)
            server.stop();
        if (gameController != null)
            gameController.stopGame();

        // Server and game are stopped first so their threads end before the MIDlet is reported
        // destroyed.
        notifyDestroyed();
    }

    /**
     * Dispatches by object identity. Each Command is created once in startApp, so == comparison
     * matches the fields. A command not listed here is ignored.
     */
    private class myCommandListern implements CommandListener {
        // implementiert das CommandListener

        /**
         * Diese Methode behandelt alle sichtbaren Komponenten auf den
         * Bildschirmen
         */
        public void commandAction(Command cmd, Displayable d) {
            // Beim Betätigen des Beenden-Commands beendet sich das MIDlet und
            // die Anwendung
            if (cmd == startForm_ExitCommand) {
                exitMidlet();
            }
            // Bei Betätigung des Einstellungs-OptionsCommands wird zum
            // Einstellungsbildschirm gewechselt
            else if (cmd == startForm_SettingsCommand) {
                showSettingsForm();
            }
            // Beim Betätigen des Serverbetrieb-Commands wird ein
            // Mehrspielerspiel mit einem Bluetooth-
            // oder WLAN-Server gestartet
            else if (cmd == startForm_StartAsServerCommand) {
                startGameAsServer();
            }
            // Beim Betätigen des Clientbetrieb-Commands wird ein
            // Mehrspielerspiel mit einem Bluetooth-
            // oder WLAN-Client gestartet
            // Danach wird also nach verfuegbaren Server in der
            // unmittelbaren Umgebung gesucht
            else if (cmd == startForm_StartAsClientCommand) {
                startGameAsClient();
            }
            // Beim Betätigen des Einzelspieler-Commands wird ein
            // Einzelspieler-Spiel gestartet
            else if (cmd == startForm_StartAsSinglePlayerCommand) {
                startSinglePlayerGame();
            }
            // Beim Betätigen des Zurück-Commands wird der Anwender zum
            // Startbildschirm
            // zurückgesetzt
            else if (cmd == settingsForm_ReturnCommand) {
                returnFromSettingsFormToStartForm();
            }
            // Beim Betätigen des Speichern-Commands speichert unsere
            // Anwendung die für den Nutzer getroffenen Einstellungen und kehrt
            // zum Startbildschirm zurück
            else if (cmd == settingsForm_SaveCommand) {
                saveSettings();
            }
            // Beim Betätigen des Abbrechen-Commands wird das Suchen
            // abgebrochen und wir kehren zurück zum Startbildscgirm
            else if (cmd == waitForm_AbortCommand) {
                abortWaitForSearchFinished();
            }
            // Beim Betätigen des Auswhalen-Commands wird eine Verbindung zum
            // ausgewählten Server (als Item ausgewählt) aufgebaut
            else if (cmd == searchResult_SelectServerCommand) {
                connectToSelectedServer();
            }

            // Beim Betätigen des Zurück-Commands wird der Anwender zum
            // Startbildschirm
            // zurückgesetzt (Dies wird getan nachdem die Suche gestartet wurde)
            else if (cmd == searchResult_ReturnCommand) {
                returnFromSearchResultFormToStartForm();
            }
        }
    }

    /**
     * Diese Methode zum Beenden der MIDlet und der Anwendung
     */
    private void exitMidlet() {
        try {
            // Goes through destroyApp so the same cleanup runs as on a system shutdown.
            this.destroyApp(false);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Diese Methode zeigt den Einstellungsbildschirm die Einstellungen an
     */
    private void showSettingsForm() {
        // Die SelectList auf den korrekten Wert einstellen
        switch (connectionMode) {
        // Mode n selects list index n-1. Any other mode leaves the selection as it is.
        case ConnectionType.BLUETOOTH: {
            settingsForm_ConnectionType.setSelectedIndex(0, true);
            break;
        }
        case ConnectionType.SERIAL_PORT: {
            settingsForm_ConnectionType.setSelectedIndex(1, true);
            break;
        }
        }

        display.setCurrent(settingsForm);
    }

    // Startet den Server-Betrieb mit dem eingestellten Verbindungsmodus
    private void startGameAsServer() {
        System.out
                .println("[PongGameMIDlet startGameAsServer()] starte server");
        // The screen is not changed here.
        server = new Server(this, connectionMode, SERVICE_UUID);
    }

    // Diese Methode startet den Client-Betrieb: bei Bluetooth (connectionMode 1)
    // wird nach der Protokoll-UUID 0x0100 (L2CAP) gesucht, sonst nach 0x0003.
    // Danach wird eine Suche nach dem Server gestartet
    private void startGameAsClient() {
        // Both UUIDs go into one list, so discovery is handed the protocol and this game's service
        // UUID together.
        long protocol = connectionMode == ConnectionType.BLUETOOTH ? ConnectionType.BT_L2CAP_UUID
                : ConnectionType.SERIAL_RFCOMM_UUID;

        // The 32 hex digits of SERVICE_UUID form a 128-bit UUID; false selects the long form.
        UUID[] uuidList = { new UUID(protocol),
                new UUID(SERVICE_UUID, false) };
        try {
            discovery = new NetworkDiscovery(uuidList, this);
            // The wait form is shown only once discovery exists, which its abort command relies
            // on, and before the search starts, whose result replaces it.
            display.setCurrent(waitForm);
            discovery.startDeviceDiscovery();
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }

    private void startSinglePlayerGame() {
        gameController = new GameController(this, GameController.SINGLE_PLAYER_MODE,
                        connectionMode, SERVICE_UUID);
    }

    private void returnFromSettingsFormToStartForm() {
        display.setCurrent(startForm);
    }

    private void saveSettings() {
        // Verbindungsmodus setzen
        switch (settingsForm_ConnectionType.getSelectedIndex()) {
        // Index i becomes mode i+1. Any other index, such as -1, keeps the current mode.
        case 0: {
            connectionMode = ConnectionType.BLUETOOTH;
            break;
        }
        case 1: {
            connectionMode = ConnectionType.SERIAL_PORT;
            break;
        }
        }

        // zurueck auf den Startbildschirm
        display.setCurrent(startForm);
    }

    private void abortWaitForSearchFinished() {
        // discovery was assigned in startGameAsClient before this form became current.
        discovery.abortSearch();
        display.setCurrent(startForm);
    }

    private void connectToSelectedServer() {
        gameController = new GameController(this, GameController.NETWORK_MODE,
                connectionMode, SERVICE_UUID);
        // The list entries were appended in the same order as availableServers, so the selected
        // index i picks element i of the vector.
        int selectedServer = serverSelectList.getSelectedIndex();

        gameController.connectToServer((ServerInformation) availableServers
                .elementAt(selectedServer));
    }

    private void returnFromSearchResultFormToStartForm() {
        // deleteAll removes the old selection list from the form, so the next search result does
        // not stack a second list below it.
        availableServers = null;
        serverSelectList = null;
        searchResultForm.deleteAll();
        display.setCurrent(startForm);
    }

    /**
     * Called with the result of a discovery run. An empty vector shows an info alert and returns
     * to the menu. Otherwise a new selection list replaces the form's content, with one entry per
     * server in vector order. A null vector would throw here.
     */
    public void serviceSearchFinished(Vector servers) {
        if (servers.size() != 0) {
            // die Liste einer frueheren Suche entfernen
            searchResultForm.deleteAll();
            availableServers = servers;
            serverSelectList = new ChoiceGroup("Wähle einen Server:",
                    ChoiceGroup.EXCLUSIVE);
            for (int i = 0; i < servers.size(); i++) {
                ServerInformation serverInfo = (ServerInformation) servers
                        .elementAt(i);
                serverSelectList.append(serverInfo.getServerName(), null);
            }
            searchResultForm.append(serverSelectList);
            display.setCurrent(searchResultForm);
        } else {
            Alert noServersFoundAlert = new Alert("Info",
                    "Es konnten keine Pong-Server gefunden werden!", null, AlertType.INFO);
            noServersFoundAlert.setTimeout(ALERT_TIMEOUT);
            // The alert stays up for ALERT_TIMEOUT (4000 ms = 4 s), then the start form becomes
            // current.
            display.setCurrent(noServersFoundAlert, startForm);
        }
    }

    public void showStartScreen() {
        display.setCurrent(startForm);
    }

    /**
     * Dropping both references makes a later startApp show the menu, and makes pauseApp and
     * destroyApp skip them.
     */
    public void gameIsFinished() {
        server = null;
        gameController = null;
        display.setCurrent(startForm);
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * The hosting device also joins as a player in NETWORK_MODE, as a client does. It
     * passes null where connectToSelectedServer passes a found ServerInformation.
     */
    public void serverIsReady() {
        gameController = new GameController(this, GameController.NETWORK_MODE,
                connectionMode, SERVICE_UUID);
        gameController.connectToServer(null);
    }
}
