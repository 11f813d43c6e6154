/*
 * Runs a MIDP tic-tac-toe style game on one full-screen canvas: a splash, a main menu, scrolling
 * text lists, a custom-game editor, a who-starts dialog and the board, each drawn by paint
 * according to screenState. Key events only record bitmasks. Each paint consumes them, updates
 * state and draws. A thread started by verifyAndStart calls repaint every 40 ms, or runs the
 * computer's move instead when aiThinking is set. A human move installs a copy of currentNode and
 * sets aiThinking; computeAiMove then installs a child node with an outcome code, which the next
 * paint turns into a board or a result box. Text comes from a string table decoded from resources
 * in the constructor, and images and players are loaded and dropped as screens change to save
 * memory.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class TicTacToeCanvas extends Canvas implements Runnable {

    // screen states
    private final static int SCR_STATE_NEW_GAME     = 0;
    /**
     * This is the only state in which paint itself reads arrow and FIRE keys to move the cursor
     * and place pieces; every other state reads keys inside its own draw method.
     */
    private final static int SCR_STATE_PLAYING      = 1;
    private final static int SCR_STATE_MENU         = 2;
    private final static int SCR_STATE_LIST_MENU    = 3;
    private final static int SCR_STATE_CUSTOM_GAME  = 4;
    private final static int SCR_STATE_SPLASH       = 5;
    /**
     * Who-starts dialog shown after a game is picked. FIRE there sets SCR_STATE_NEW_GAME, whose
     * next paint builds the board and moves on to SCR_STATE_PLAYING.
     */
    private final static int SCR_STATE_START_ROUND  = 6;

    private Thread    gameThread;
    /**
     * Search engine for the computer's move. computeAiMove calls reset and then findBestMove on
     * it, and resetAi cancels it. Its maxScore and minScore bounds decide outcome codes 3 and 4.
     */
    private GameTicker aiEngine;
    /**
     * Node of the game in progress. A human move installs a copy of it and a computer move
     * installs a child. drawGameResult and drawPieces read cells, highlights, finished and outcome
     * from it.
     */
    private BoardState currentNode;
    /**
     * Set to 1 by startGame and raised by one for each piece placed, so the random opening in
     * computeAiMove covers only the computer's first move, whoever starts.
     */
    private int       moveCount;

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Used here only for its height, which sets how far above the bottom edge drawMenu places the
     * menu caption.
     */
    public final static Font boldFont = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Nine prefetched players filled by loadSounds. Slot 0 is background music, 1 plays after a
     * human move, 2 after a computer move, 3 on a refused move, 4 on a cursor step, 5 when a board
     * starts, 6 when player-1 lines complete, 7 when player-2 lines complete and 8 on a tie.
     */
    private Player[]                  sounds = new Player[9];
 
    /**
     * startGame loads only the image for the current board size, and releaseGameImages nulls all
     * of them so the memory can be reclaimed.
     */
    private Image               piece18Image;
    private Image               piece20Image;   
  
    private Image               piece13Image;
    private Image               piece14Image;
    private Image               piece15Image;
    private Image               pencilImage;
   
    /**
     * Board background, soft-key arrow and thinking clock, loaded by loadGameImages before a board
     * is drawn. releaseGameImages drops them, and releaseListImages drops the arrow too.
     */
    private Image               backgroundImage;
    private Image               arrowImage;
    private Image               clockImage;
   
    /**
     * Built by startGame from boardWidth, boardHeight, effectiveWinLength and boardMode. It
     * supplies rows, columns, winLength, lines and the move-rule tests.
     */
    private Board          board;
    /**
     * When true, the computer's first move in a game is random; see the moveCount test in
     * computeAiMove.
     */
    private boolean   aiEnabled            = true;
    private Vector    gameDefinitions;
    /**
     * Set by drawStartDialog. When it is true, startGame calls beginAiTurn right after the board
     * is ready.
     */
    private boolean   computerStarts;
    /**
     * Shared by paint and the game thread. beginAiTurn sets it to ask run for a computer move and
     * computeAiMove clears it when done. While it is true, FIRE places no piece and drawGameResult
     * can show the clock.
     */
    private boolean   aiThinking;
    /**
     * Set when a result box is drawn. While it is true, any key in play opens the game menu, and
     * that menu skips its continue entry.
     */
    private boolean   gameOver;
    /**
     * Side of a square cell in pixels; startGame makes cellHeight equal to it. offsetX and offsetY
     * hold the leftover screen pixels, which are halved when drawing to centre the grid.
     */
    private int       cellSize;
    private int       cellHeight;
    private int       offsetX;
    private int       offsetY;
    /**
     * Board coordinates of the pencil cursor. paint may push them one step outside the board, and
     * drawCursor wraps them back.
     */
    private int       cursorX;
    private int       cursorY;
    /**
     * One of the SCR_STATE_ constants; paint dispatches on it once per frame.
     */
    private int       screenState;
    /**
     * Time of the last refused move. drawPieces shows the WARN1 box while less than 500 ms have
     * passed since it; zero means no move has been refused yet.
     */
    private long      illegalMoveTime;

    /**
     * Parameters of the next board, copied from a GameDefinition by selectGame or from ruleValues
     * by the custom-game screen, and read by startGame.
     */
    private int       boardWidth;
    private int       boardHeight;

    private int       winLength;
    private int       boardMode;
    private int       searchDepth;

    /**
     * Owning MIDlet, used for application properties, destroyApp and showEndAd.
     */
    private MegaTicTacToe                    midlet;
  
    /**
     * Replaced by WHO1 when the string table loads; drawStartDialog toggles it between WHO1 and
     * WHO2.
     */
    private String    starterName          = "< Ben >";
 
    /**
     * Set when drawPieces has drawn the illegal-move box, so the next drawPieces first redraws
     * board and cursor to wipe it once the 500 ms have passed.
     */
    private boolean   redrawPending    = false;
    // Key state
    private static int     keyState;
    /**
     * keyState holds the keys now held, as a bitmask of 1 << game action. keysPressed copies it on
     * every press, so a press released before the next paint still reaches consumeKeys.
     */
    private static int     keysPressed;

    /**
     * Picture behind the main menu; when it is null, drawMenu draws menuHeaderImage at the bottom
     * of the screen instead.
     */
    private static Image      splashImage         = null;
    /**
     * currentMenu is mainMenuItems for menuType 0 and gameMenuItems for menuType 1; menuIndex is
     * the entry shown between the angle marks.
     */
    private static String[]   currentMenu         = null;
    private static int        menuType            = 0;
    private static int        menuIndex           = 0;
    private Image             menuBackgroundImage;
    private Image             menuHeaderImage;
    /**
     * Selects the bitmap font strip for drawText: 0 draws with menuFontImage, 1 with
     * headerFontImage.
     */
    private int               fontVariant  = 0;

    /**
     * The logo screen stays this many milliseconds from its first paint; splashStartTime is 0
     * until that paint.
     */
    private static long splashDelay        = 2000;
    private static long splashStartTime    = 0;

    /**
     * menuId picks the list drawScrollList shows: 10 is the game list, 20 the rules, 30 about, 40
     * more games and 50 the rules of the highlighted game. scrollTop is the page shown, counted
     * from 0, and lastScrollTop keeps the game-list page for its next visit.
     */
    private static int   menuId;
    private static int   scrollTop ;
    private static int   lastScrollTop;
    /**
     * Rows that fit between listTopY and 30 px above the bottom at lineHeight px each; set by
     * openMenu.
     */
    private static int   linesPerPage ;
    private static int   lineHeight = 18;
    /**
     * Highlighted game-list entry from 0 to 11, matching gameDefinitions; 11 is the user-defined
     * entry. selectedItemY is the y of the highlight bar in pixels.
     */
    private int selectedItem ;
    private int selectedItemY ;
    /**
     * Y of the first list row; openMenu sets it for each list.
     */
    private static int   listTopY = 35;
    /**
     * Header slide position. openMenu sets it to the screen width and each list or editor paint
     * subtracts 11. Keys are acted on only once it reaches -22, where it is held.
     */
    private int slideOffset = 0;
    /**
     * Rows of the list now shown; openMenu or loadSavedGames fills it and releaseListImages clears
     * it.
     */
    private static String   []  listItems = null;

    /**
     * Row of the custom-game editor that has the highlight; drawUserDefinedGame wraps it into 0 to
     * 4.
     */
    private int ruleRow = 0;
    /**
     * Custom game values: search level, rows, columns, win length and board mode at indices 0 to
     * 4. They start as level 2, 7 rows, 6 columns, win 3 and mode 1.
     */
    private int[] ruleValues ={ 2, 7, 6, 3, 1, 0 };

    /**
     * Lines of the more-games list built by loadSavedGames: seven per property entry, with the
     * final blank line removed.
     */
    public static  String savedGames[];
    private static Vector savedGameList = new Vector();
    
    /**
     * Maps "b1,b2" byte-pair keys to one char code; the first call of loadStringTable fills it
     * once from "/ut.s".
     */
    private Hashtable            charCodes;
    /**
     * Key-to-text lookup loaded from "/u.s". Most draw methods call get(key).toString() on it, so
     * the table and each key they use must exist.
     */
    public Hashtable             stringTable          = null;

    /**
     * Entry order is fixed: drawMenu's game-menu switch treats 0 as continue, 1 as replay, 2 as
     * sound, 3 as main menu and 4 as exit. The constructor overwrites the entries in place from
     * GM1 to GM5.
     */
    private static final String[] gameMenuItems = { "Oyuna Devam",
            "TEKRAR Oyna", "Ses", "Ana Men\u00fc", "\u00c7\u0131k\u0131\u015f" };
    
    /**
     * Indices 0 to 5 drive drawMenu's main-menu switch: new game, sound, rules, about, more games
     * and exit. The constructor replaces the entries from MM1 to MM6.
     */
    private static final String[] mainMenuItems = { "Yeni Oyun", "Ses",
            "Kurallar", "Hakk\u0131nda", "Oyun \u0130nd\u0130r", "\u00c7\u0131k\u0131\u015f" };

    /**
     * Default rules lines, replaced by the RULES string split on ';' when the string table loads.
     */
    public static  String [] rulesText = {  "Oyun se\u00e7 men\u00fcs\u00fcnden",
                                            "istedi\u011finiz haz\u0131r",
                                            "oyunu se\u00e7in veya",
                                            "en alt se\u00e7enek",
                                            "ile kendiniz bir",
                                            "oyun tan\u0131mlay\u0131n.",
                                            "Oyunu se\u00e7tikten",
                                            "sonra oyuna",
                                            "kimin ba\u015flayaca\u011f\u0131n\u0131",
                                            "belirleyin...",
                                            "",
                                            "Ok tu\u015flar\u0131yla",
                                            "dola\u015f\u0131n ve 'Fire'",
                                            "veya '5' tu\u015fuyla",
                                            "hamlenizi yap\u0131n",
                                            "ba\u015far\u0131lar...",
    };
    
    /**
     * Default about lines, replaced by the ABOUT string split on ';' when the string table loads.
     */
    public static  String [] aboutText = {  "",
                                            "Mega Tic Tac Toe",
                                            "", 
                                            "is a KESTREL game",
                                            "",
                                            "for more games :",
                                            "",
                                            "kestrel.example"
    };
    
    /**
     * 1 plays sounds and 0 mutes them, and playSound checks it before every start. It is static,
     * so all canvases share it.
     */
    public static int soundOn=1;

    /**
     * Settings handed to the ad manager when the startup property check fails.
     */
    static Hashtable configHashTable;

    /**
     * Starts the game thread if the CCHECKER property matches.
     * Otherwise closes the application and shows the end ad.
     */
    public synchronized void verifyAndStart( ){
        // A missing property or a failed lookup both leave an empty string, which fails the
        // comparison below.
        String s1 = "";
        try{
            s1 = midlet.getAppProperty("CCHECKER");
        }catch(Exception ex){}

        if(s1 == null) s1 = "";
        try{
            // On a mismatch the MIDlet is destroyed and an end ad is shown through a manager built
            // on configHashTable. The method then returns before the thread is created.
            if(!s1.equals("AKZERG")){
                midlet.destroyApp(true);
                configHashTable              = new Hashtable();
                configHashTable.put( "showAt"           , "both"  );
                configHashTable.put( "appId_end"        , "YOUR_APP_ID" );
                configHashTable.put( "viewMandatory_end", "true" );
                
                VservManager vservManager = new VservManager(midlet, configHashTable);
                vservManager.showAtEnd();
                return;
            }
        }catch(Exception ex){
        }
        // The thread runs run(), which drives all repainting and computer moves, so nothing moves
        // on screen until this call.
        gameThread = new Thread(this);
        gameThread.start();
    }
    /**
     * Values for licenseState. licenseUnspecified asks checkLicense to evaluate, licensePresent1
     * hides the more-games entry in the main menu, and only licensePresent2 lets that list open.
     */
    public final static int  licenseUnspecified = -1;
    public final static int  licenseAbsent      =  0;
    public final static int  licensePresent1    =  1;
    public final static int  licensePresent2    =  2;
    
    /**
     * Starts at licensePresent1, which makes checkLicense return at once; the property keys are
     * checked only while this holds licenseUnspecified.
     */
    private static int       licenseState=1; 
    //------------------------- CONSTRUCTOR -------------------------

    public TicTacToeCanvas(MegaTicTacToe midlet) {
        super();
        // Full-screen mode makes getWidth and getHeight cover the whole display before any layout
        // below is computed.
        setFullScreenMode(true);
        this.midlet = midlet;
        try{
            // A read failure is swallowed and leaves stringTable null; the default arrays then
            // stay, but the later stringTable.get calls need the table to exist.
            stringTable = loadStringTable("/u.s");
        }catch(Exception ex){}
        // Each key from MM1 through WHO1 must be present, since calling toString on the null that
        // get returns for a missing key throws.
        if(stringTable != null){          
          mainMenuItems[0] = stringTable.get("MM1").toString();
          mainMenuItems[1] = stringTable.get("MM2").toString();
          mainMenuItems[2] = stringTable.get("MM3").toString();
          mainMenuItems[3] = stringTable.get("MM4").toString();
          mainMenuItems[4] = stringTable.get("MM5").toString();
          mainMenuItems[5] = stringTable.get("MM6").toString();

          gameMenuItems[0] = stringTable.get("GM1").toString();
          gameMenuItems[1] = stringTable.get("GM2").toString();
          gameMenuItems[2] = stringTable.get("GM3").toString();
          gameMenuItems[3] = stringTable.get("GM4").toString();
          gameMenuItems[4] = stringTable.get("GM5").toString();
          
          rulesText = splitString(stringTable.get("RULES").toString(), ';');
          aboutText = splitString(stringTable.get("ABOUT").toString(), ';');
          starterName= stringTable.get("WHO1").toString();  
        }
        // Sets licenseState from the application properties, unless it already holds a value other
        // than licenseUnspecified.
        checkLicense();
        
        this.aiThinking = false;
        // The engine is created before any game can start, since startGame calls resetAi, which
        // cancels it.
        this.aiEngine = new GameTicker(this);
        this.illegalMoveTime = 0;
        
        // The main menu is prepared, but the splash state is shown first; drawSplash calls
        // setMenuType(0) again when it ends.
        setMenuType(0);
        screenState = SCR_STATE_SPLASH;

        this.gameOver = false;
        this.computerStarts = false;
        // buildGameList returns entry 5, so the board fields hold a real game's values even before
        // the player picks from the list.
        int defaultGame = buildGameList();
        selectGame(defaultGame);
        // Loads all nine players once; slot 0 is replaced later when the game menu returns to the
        // main menu.
        this.loadSounds();

        /*
         * menu init
         */
        scrollTop = 0;
        lastScrollTop = 0;     
        // 11 is the user-defined entry, so replaying from the game menu keeps the current board
        // fields until a listed game is picked.
        this.selectedItem = 11;
    }

    /**
     * Runs once per repaint. In play it first handles keys, then it draws the screen for
     * screenState, so a state set by a key takes effect on this paint or the next.
     */
    public final void paint(Graphics g) {
        int keys;
        // consumeKeys runs on every paint, before the state test, so it clears keysPressed even
        // outside play; other screens then see only keys still held in keyState.
        if ((keys = consumeKeys()) != 0 && screenState == SCR_STATE_PLAYING) {
            // clearKeys also drops held keys, so holding a direction moves the cursor one cell per
            // press, not one per frame.
            clearKeys();
            if (!gameOver) {
                // Only one action per paint: the else-if chain takes the first matching key, so
                // LEFT wins over FIRE when both bits are set.
                if ((keys & 1 << Canvas.LEFT) != 0) {
                    playSound(sounds[4], 4);
                    cursorX--;
                } else if ((keys & 1 << Canvas.RIGHT) != 0) {
                    playSound(sounds[4], 4);
                    cursorX++;
                } else if ((keys & 1 << Canvas.UP) != 0) {
                    playSound(sounds[4], 4);
                    cursorY--;
                } else if ((keys & 1 << Canvas.DOWN) != 0) {
                    playSound(sounds[4], 4);
                    cursorY++;
                } else if ((keys & 1 << Canvas.FIRE) != 0 && !aiThinking) {
                    playerMove(cursorX, cursorY);
                }
            } else {
                // After a result, any key, even one with no game action (mask bit 0), freezes the
                // final board and opens the game menu.
                drawBoard(g);
                drawPieces(g);
                setMenuType(1);
                screenState = SCR_STATE_MENU;
            }
            // The right soft key (code -7, mapped to GAME_B) opens the game menu whether or not
            // the game is over.
            if ((keys & 1 << Canvas.GAME_B) != 0) {
                drawGame(g);
                setMenuType(1);
                screenState = SCR_STATE_MENU;
            }
        }
        // startGame switches to SCR_STATE_PLAYING itself, so the new-game branch runs once per
        // game.
        switch (screenState) {
        case SCR_STATE_NEW_GAME:
            startGame(g);
            return;
        case SCR_STATE_PLAYING:
            drawGame(g);
            return;
        case SCR_STATE_MENU:
            drawMenu(g);
            return;
        case SCR_STATE_LIST_MENU:
            drawScrollList(g);
            return;
        case SCR_STATE_CUSTOM_GAME:
            drawUserDefinedGame(g);
            return;
        case SCR_STATE_SPLASH:
            drawSplash(g);
            return;
        case SCR_STATE_START_ROUND:
            drawStartDialog(g);
            break;
        default:
            break;
        }
    }

    //------------------------- Key Related Methods -------------------------
    private static int consumeKeys() {
        // Returns the keys pressed since the last call plus the keys still held, then forgets the
        // presses; keyState is left for keyReleased to clear.
        int i = keysPressed | keyState;
        keysPressed = 0;
        return i;
    }

    private static void clearKeys() {
        // Clears held keys too, so a key still down is not seen again until it is pressed anew.
        keyState = keysPressed = 0;
    }

    /**
     * Turns a key code into a one-bit mask. Codes -6 and -7 are tested first and become GAME_A and
     * GAME_B; other codes use their game action. A key with no game action gives action 0 and so
     * mask 1, which counts as a key but matches no handler.
     */
    private int keyMask(int keyCode) {
        int i;
        
        if (keyCode == -6) {
            i = 1 << Canvas.GAME_A;
        } else if (keyCode == -7) {
            i = 1 << Canvas.GAME_B;
        } else if (keyCode == 0) {
            i = 1 << Canvas.GAME_C;
        } else if (keyCode == 0) {
            i = 1 << Canvas.GAME_D;
        } else {
            i = 1 << getGameAction(keyCode);
        }

        return i;
    }

    public final void keyPressed(int keyCode) {
        // keysPressed takes the whole held set, not just this key, so pressing a second key while
        // one is held reports both.
        keyState |= keyMask(keyCode);
        keysPressed = keyState;
    }

    public final void keyReleased(int keyCode) {
        // Only the released key's bit leaves keyState; a press already latched in keysPressed is
        // still delivered.
        keyState &= ~keyMask(keyCode);
    }

    /**
     * Switches drawMenu between the main menu (0) and the in-game menu (1). The shown entry resets
     * to 0, or to 1 (replay) after a finished game, since continue is then skipped.
     */
    private void setMenuType( int type ){
        menuIndex = 0;
        if( type == 0 ){
            fontVariant = 0;
            // The main menu shows a full-screen picture. The game menu shows only the header strip
            // at the bottom, so splashImage is cleared there.
            splashImage = loadImage("/splash.png");
            currentMenu = mainMenuItems;
        }
        else if( type == 1 ){
            fontVariant = 1;
            menuHeaderImage = loadImage("/menu_header.png");         
            splashImage = null;
            currentMenu = gameMenuItems;
            if( gameOver ){
                menuIndex = 1;
            }
        }
        menuType = type;
        System.gc();
    }

    /**
     * Handles at most one key action, then draws the current entry as a caption near the bottom.
     * LEFT and RIGHT step through entries with wrap-around; FIRE, GAME_A or GAME_B act on the
     * entry.
     */
    private void drawMenu(Graphics g) {
        int keys = consumeKeys();
        clearKeys();
        if (keys != 0) {
            if ((keys & 1 << Canvas.LEFT) != 0) {
                // Java's % keeps the sign, so stepping left from 0 gives -1, which the next test
                // turns into the last index.
                menuIndex = (menuIndex - 1) % currentMenu.length;
                if (menuIndex < 0) {
                    menuIndex = currentMenu.length - 1;
                }
                if (menuType == 0) {
                    // With licensePresent1 the more-games entry, at length - 2, is skipped. For
                    // six entries, LEFT from 5 reaches 4 and lands on 3, and RIGHT from 3 reaches
                    // 4 and lands on 5.
                    if (licenseState == licensePresent1) {
                        if (menuIndex == currentMenu.length - 2) {
                            menuIndex = currentMenu.length - 3;
                        }
                    }

                } else if (menuType == 1) {
                    // After a result the continue entry 0 is skipped. LEFT from 1 reaches 0 and
                    // jumps to the last entry; RIGHT from the last entry wraps to 0 and moves on
                    // to 1.
                    if (gameOver) {
                        if (menuIndex == 0) {
                            menuIndex = currentMenu.length - 1;
                        }
                    }
                }
            } else if ((keys & 1 << Canvas.RIGHT) != 0) {
                menuIndex = (menuIndex + 1) % currentMenu.length;
                if (menuType == 0) {

                    if (licenseState == licensePresent1) {
                        if (menuIndex == currentMenu.length - 2) {
                            menuIndex = currentMenu.length - 1;
                        }
                    }

                } else if (menuType == 1) {
                    if (gameOver) {
                        if (menuIndex == 0) {
                            menuIndex = 1;
                        }

                    }
                }
            } else if ((keys & 1 << Canvas.FIRE)  != 0
                    || (keys & 1 << Canvas.GAME_A)!= 0
                    || (keys & 1 << Canvas.GAME_B)!= 0) {

                // In the game menu the right soft key acts as continue and returns to the board at
                // once.
                if ((keys & 1 << Canvas.GAME_B) != 0) {
                    if (menuType == 1) {
                        redrawGame(g);
                        return;
                    }
                }

                if (menuType == 0) {
                    switch (menuIndex) {
                    // New game opens the game list (menuId 10), not a board; FIRE in that list
                    // leads on to the who-starts dialog.
                    case 0:
                        if (gameOver) {
                            gameOver = false;
                        }
                        releaseMenuImages();
                        openMenu(10);
                        screenState = SCR_STATE_LIST_MENU;
                        return;
                    case 1: {
                        try {
                            // In the main menu the background music is stopped or started at once.
                            // soundOn changes before the player call, so an ignored player
                            // exception still leaves the flag toggled.
                            if (soundOn == 1) {
                                soundOn = 0;
                                sounds[0].stop();
                            } else {
                                soundOn = 1;
                                sounds[0].start();
                            }
                        } catch (Exception ex) { }

                        break;

                    }
                    case 2: {
                        openMenu(20);
                        drawScrollList(g);
                        screenState = SCR_STATE_LIST_MENU;
                        return;
                    }
                    case 3: {
                        openMenu(30);
                        drawScrollList(g);
                        screenState = SCR_STATE_LIST_MENU;
                        return;
                    }
                    // loadSavedGames fills the more-games list, or it shows the end ad and
                    // returns.
                    case 4: {                        
                        openMenu(40);        
                        loadSavedGames();      
                        screenState = SCR_STATE_LIST_MENU;            
                        break;
                    }
                    // Background music is stopped before the MIDlet shows its end ad.
                    case 5:
                        try {
                            sounds[0].stop();
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                        midlet.showEndAd();
                        break;
                    default:
                        break;
                    }
                } else if (menuType == 1) {
                    switch (menuIndex) {
                    case 0: {
                        redrawGame(g);
                        return;

                    }
                    // Replay reselects the listed game unless the user-defined entry is
                    // highlighted and reloads the board images. SCR_STATE_NEW_GAME then builds a
                    // fresh board on the next paint, keeping the earlier who-starts choice.
                    case 1: {
                        releaseMenuImages();
                        if (selectedItem < 11) {
                            selectGame(selectedItem);
                        }
                        releaseListImages();
                        loadGameImages();
                        screenState = SCR_STATE_NEW_GAME;
                        gameOver = false;
                        return;
                    }
                    case 2:
                        // Pre-increment then modulo flips 1 to 0 and 0 to 1. Only the flag changes
                        // here; playSound reads it before later sounds.
                        soundOn = ++soundOn % 2;

                        break;

                    case 3: {

                        // The board images are dropped, and a new background player is built from
                        // the resource, so the music restarts from its beginning.
                        releaseGameImages();
                        setMenuType(0);
                        screenState = SCR_STATE_MENU;
                        // reload the background music
                        sounds[0].close();
                        sounds[0] = null;
                        sounds[0] = loadPlayer("/background.mid", "audio/midi");
                        playSound(sounds[0], 0);
                        return;
                    }
                    case 4:
                        try {
                            sounds[0].stop();
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                        midlet.showEndAd();
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        // Menu backdrop: the splash picture for the main menu, or for the game menu the header
        // image pinned to the bottom edge, 2 px lower than flush.
        if (splashImage != null) {
               g.drawImage( splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
               g.drawImage( menuHeaderImage, 0, getHeight( ) - menuHeaderImage.getHeight( ) + 2 , Graphics.TOP | Graphics.LEFT);
        }
        g.setColor( 0xffcc66 );
         
        int yPos = 10;
        String str =  currentMenu[menuIndex];
        // The sound entry, matched by its text against SOUNDMENU, is shown as SOUND1 or SOUND2 to
        // reflect the current setting.
        if( currentMenu[menuIndex].equals( stringTable.get("SOUNDMENU").toString())){
            if( soundOn == 1 ){
                str =  stringTable.get("SOUND1").toString();
            }
            else{
                str =  stringTable.get("SOUND2").toString();
            }
        }
        
        String selection = "< " + str + " >";
        // The caption sits (base + h) / 2 px above the bottom, where h is the bold font height and
        // base is 10 for the main menu or 35 for the game menu; with h = 13 that gives 11 px and
        // 24 px.
        if( menuType == 1 ) yPos = 35;
        yPos = (yPos + boldFont.getHeight()) / 2;
        g.setColor( 0xffffff );
        drawText(g, selection, getWidth() / 2, getHeight() - yPos, Graphics.HCENTER | Graphics.TOP);
    }

    private void releaseMenuImages(){
        splashImage = null;
        menuHeaderImage = null;
        System.gc();
    }
    
    /**
     * Returns null when the resource cannot be read, after printing its name, so callers that draw
     * the result need the file to exist.
     */
    private static final Image loadImage(String fileName) {
        Image localImage = null;
        try {
            localImage = Image.createImage(fileName);
        } catch (Exception e) {
            System.err.println("fileName=" + fileName + ", y\u00fcklenemedi.");
            e.printStackTrace();
        }
        System.gc();
        return localImage;
    }

    /**
     * Repaints board, cursor, pieces and any result over the menu, then resumes play.
     */
    private void redrawGame(Graphics g) {
        drawBoard(g);
        drawCursor(g);
        drawPieces(g);
        drawGameResult(g);
        screenState = SCR_STATE_PLAYING;
    }

    /**
     * Each glyph in the font strips is 8 px wide and 11 px tall, and the glyphs sit side by side
     * in one row.
     */
    private static final int fontWidth = 8;
    private static final int fontHeight = 11;
    /**
     * Draws text one clipped 8x11 cell per character from the strip chosen by fontVariant. The
     * align anchor bits are applied by hand, since images are always drawn from the top-left.
     */
    private void drawText(Graphics g, String str, int xpos, int ypos, int align){
        str = str.replace( 'i', 'İ');
        str = str.replace( 'ı', 'I');
        str = str.replace( 'ş', 'Ş');
        str = str.replace( 'ğ', 'Ğ');
        str = str.toUpperCase( );
        char charArray [] = str.toCharArray( );
       
        // RIGHT moves the start back by the full text width and HCENTER by half of it. For "OK"
        // the width is 16 px, so a centred call starts 8 px left of xpos.
        if( (align & Graphics.RIGHT ) != 0 ){
            xpos -= fontWidth * charArray.length;
        }
        else if( (align & Graphics.HCENTER ) != 0 ){
            xpos -= fontWidth * charArray.length / 2;
        }
        
        if( (align & Graphics.BOTTOM ) != 0 ){
            ypos -= fontHeight;
        }
        else if( (align & Graphics.VCENTER ) != 0 ){
            ypos -= fontHeight / 2;
        }
        
        // The clip is saved because each glyph narrows it; it is restored after the loop.
        int oldClipX = g.getClipX( );
        int oldClipY = g.getClipY( );
        int oldClipW = g.getClipWidth( );
        int oldClipH = g.getClipHeight( );
        for( int i=0; i<charArray.length; i++ ){
            
            // index of the glyph in the font strip
            int index;
            // Extra letters sit at fixed strip positions. Any other character uses its code minus
            // 33, so '!' is glyph 0 and 'A' (65) is glyph 32. A space gives -1, which puts the
            // strip wholly right of the clip, so nothing is drawn and the space stays blank.
            switch( charArray[i] ){
                case 'İ': index=60; break;
                case 'Ş': index=62; break;
                case 'Ğ': index=59; break;
                case 'Ü': index=63; break;
                case 'Ö': index=61; break;
                case 'Ç': index=58; break;
                case 'ğ': index=91; break;
                case 'ı': index=92; break;
                case 'ş': index=94; break;
                case 'ü': index=95; break;
                case 'ö': index=93; break;
                case 'ç': index=90; break;
                default:
                    index = charArray[i] - 33;
            }
            
            // Clipping to one cell and drawing the strip shifted left by index cells shows exactly
            // that glyph; for 'A' the strip starts 256 px left of xpos.
            g.setClip( xpos, ypos, fontWidth, fontHeight );
            if( fontVariant == 0 ) 
               g.drawImage(menuFontImage,  xpos - fontWidth * index , ypos , Graphics.TOP | Graphics.LEFT);
            else
               g.drawImage(headerFontImage,  xpos - fontWidth * index , ypos , Graphics.TOP | Graphics.LEFT);
           
           xpos += fontWidth;
        }
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);

    }
    /**
     * The font strips are static and load when the class initialises, so drawText can use them on
     * any screen.
     */
    private final static Image menuFontImage = loadImage("/font_menu.png");
    private final static Image headerFontImage = loadImage("/font_header.png");
    /**
     * Shows the logo centred on a solid fill for splashDelay ms from the first paint, then opens
     * the main menu and starts the background music.
     */
    private void drawSplash(Graphics g) {
        if (splashStartTime == 0) {
            splashStartTime = System.currentTimeMillis();
        }
        // Once 2000 ms have passed the difference turns positive and the splash ends;
        // splashStartTime goes back to 0 for any later splash.
        if (System.currentTimeMillis() - splashStartTime - splashDelay > 0) {
            splashStartTime = 0;
            setMenuType(0);
            screenState = SCR_STATE_MENU;
            playSound(sounds[0], 0);
        } else {
            g.setColor(0xF37421);
            g.fillRect(0, 0, getWidth(), getHeight());
            Image logoImage = loadImage("/akiza.png");
            g.drawImage(logoImage, getWidth()/2, getHeight()/2 , Graphics.VCENTER | Graphics.HCENTER);
            System.gc();
        }
    }

    /**
     * Copies one game definition's settings into the board fields that startGame reads; index must
     * lie within gameDefinitions, 0 to 11.
     */
    private void selectGame(int index) {

        GameDefinition gd = (GameDefinition) gameDefinitions.elementAt(index);
        boardWidth = gd.columns;
        boardHeight = gd.rows;
        winLength = gd.winLength;
        boardMode = gd.boardMode;
        searchDepth = gd.searchDepth;

    }

    /**
     * Loads the nine players in the slot order that every playSound caller indexes by.
     */
    private void loadSounds() {
        sounds[0] = loadPlayer("/background.mid", "audio/midi");
        sounds[1] = loadPlayer("/senHamle.mid", "audio/midi");
        sounds[2] = loadPlayer("/rakipHamle.mid", "audio/midi");
        sounds[3] = loadPlayer("/illegalMove.mid", "audio/midi");
        sounds[4] = loadPlayer("/hareket.mid", "audio/midi");
        sounds[5] = loadPlayer("/start.mid", "audio/midi");
        sounds[6] = loadPlayer("/win.mid", "audio/midi");
        sounds[7] = loadPlayer("/failed.mid", "audio/midi");
        sounds[8] = loadPlayer("/tie.mid", "audio/midi");
    }

    /**
     * Loads a MIDI file into a prefetched player
     * 
     * @param fileName     The name of the MIDI file, with prepending "/".
     * @param contentType  The content type of the file.
     */
    private Player loadPlayer(String fileName, String contentType) {

        Player player = null;
        // prefetch acquires the player's resources up front so later start calls begin quickly; an
        // IOException or MediaException leaves the result null.
        InputStream stream = getClass( ).getResourceAsStream( fileName );
        try {
            player = Manager.createPlayer(stream, contentType);
            player.prefetch();
        } catch (IOException ignored) {
        } catch (MediaException ex) {
        }

        return player;

    }

    /**
     * Plays a sound
     * 
     * @param player   The player to start.
     * @param index    Slot of the sound; slot 0 loops forever.
     */
    private void playSound(Player player, int index) {
        // Nothing plays while soundOn is 0.
        if (soundOn == 1) {
            try {
                // A slot that is already playing is left alone, so a sound does not restart over
                // itself. Otherwise the player is stopped and restarted, looping forever for slot
                // 0 (count -1) and playing once for the other slots.
                if (sounds[index].getState() != Player.STARTED) {
                    sounds[index].stop();
                    player.stop();

                    player.setLoopCount(index == 0?-1: 1);

                    player.start();
                }
            } catch (MediaException e) {

            }
        }

    }

    /**
     * Board redraws go through drawGameResult until the game ends; after that, the last frame
     * stays on screen.
     */
    private void drawGame(Graphics g) {
        if (!gameOver) {
            drawGameResult(g);
        }
    }

    // board states: 0 running, 1 won, 2 tie, 3 and 4 mate hints
    private void drawGameResult(Graphics g) {
        // computeAiMove stores its result code in currentNode.outcome. finished stays true only
        // when computeAiMove found isTerminalFor(true) before moving, which shows WARN3. A win by its own
        // move leaves finished false and shows WARN4. During a search finished is true, so a paint
        // then draws only the clock.
        if (2 == currentNode.outcome) { 
            // A tie (2) is tested before finished, so it shows WARN2 whichever side ran out of
            // moves.
            drawBoard(g);
            drawPieces(g);
            drawCursor(g);
            gameOver = true;
            drawMessageBox(g, stringTable.get("WARN2").toString());
            playSound(sounds[8], 8);
            return;
        }
        if (currentNode.finished) {
            if (1 == currentNode.outcome) {
                drawBoard(g);
                drawPieces(g);
                drawCursor(g);
                gameOver = true;
                drawMessageBox(g, stringTable.get("WARN3").toString());
                playSound(sounds[6], 6);
                return;
            } else if (aiThinking) {
                // While a search runs, only the clock is drawn, in the top-right corner over the
                // last board frame.
                g.drawImage(clockImage, getWidth() - clockImage.getWidth() - 1,
                        2, Graphics.TOP | Graphics.LEFT);
                return;
            }
        } else {
            switch (currentNode.outcome) {
            case 1:
                drawBoard(g);
                drawPieces(g);
                drawCursor(g);
                gameOver = true;
                drawMessageBox(g, stringTable.get("WARN4").toString());
                playSound(sounds[7], 7);
                return;

            // Codes 3 and 4 draw the board like a running game; they only mark a score at the
            // engine's bounds.
            case 3:
               
                drawBoard(g);
                drawPieces(g);

                break;

            case 4:
                
                drawBoard(g);
                drawPieces(g);
                break;
            default:
                drawBoard(g);
                drawPieces(g);
            }

        }
        
    }

    /**
     * Centred 126x30 box whose text starts 9 px below its top; the board stays visible around it.
     */
    private void drawMessageBox(Graphics g, String text) {

        drawCursor(g);
        g.setColor(0x96a3b0);
        g.fillRect(getWidth() / 2 - 63, getHeight() / 2 - 15, 126, 30);
        g.setColor(0x000000);
        g.drawRect(getWidth() / 2 - 63, getHeight() / 2 - 15, 126, 30);

        drawText(g, text, getWidth() / 2, getHeight() / 2 - 15 + 9, Graphics.HCENTER | Graphics.TOP);
      
    }

    /**
     * Builds a new Board and root BoardState, sizes the grid for the screen and loads piece art
     * for the board size; it switches to SCR_STATE_PLAYING first, so it runs once per game.
     */
    private void startGame(Graphics g) {
        moveCount = 1;
        screenState = SCR_STATE_PLAYING;
        // Any search left over from an earlier game is cancelled before the new node exists.
        resetAi();
        board = new Board(this.boardWidth, this.boardHeight,
                this.effectiveWinLength(), this.boardMode);
        
        currentNode = new BoardState(board);
        playSound(sounds[5], 5);
        // Cells are squares of the smaller fit. On 176x208 with 7 columns and 6 rows, 176 / 7 = 25
        // and 208 / 6 = 34, so both become 25, leaving offsetX 1 and offsetY 58, and the grid
        // starts at (0, 29).
        cellSize = getWidth() / board.columns;
        cellHeight = getHeight() / board.rows;
        if (cellSize > cellHeight) {
            cellSize = cellHeight;
        } else {
            cellHeight = cellSize;
        }
        offsetX = getWidth() - cellSize * board.columns;
        offsetY = getHeight() - cellHeight * board.rows;

        drawBoard(g);
        
        // The cursor starts near the centre; a 7x6 board gives column 2, row 2.
        cursorX = board.columns / 2 - 1;
        cursorY = board.rows / 2 - 1;

        // Piece art follows the larger board side: 3 gives 20 px pieces, 4 gives 18, 5 gives 15, 6
        // gives 14, 7 gives 13, and 8 to 10 give 8. Other sizes keep the previous sprite.
        int size = board.rows > board.columns ? board.rows : board.columns;

        switch (size) {
        case 3:

            piece20Image = loadImage("/X_O_20.png");
            pieceSize = 20;
            pieceSprite = new SpriteSheet(piece20Image, pieceSize, pieceSize);
            break;
        case 4:

            piece18Image = loadImage("/X_O_18.png");
            pieceSize = 18;
            pieceSprite = new SpriteSheet(piece18Image, pieceSize, pieceSize);
            break;
        case 5:

            piece15Image = loadImage("/X_O_15.png");
            pieceSize = 15;
            pieceSprite = new SpriteSheet(piece15Image, pieceSize, pieceSize);
            break;
        case 6:

            piece14Image = loadImage("/X_O_14.png");
            pieceSize = 14;
            pieceSprite = new SpriteSheet(piece14Image, pieceSize, pieceSize);
            break;
        case 7:

            piece13Image = loadImage("/X_O_13.png");
            pieceSize = 13;
            pieceSprite = new SpriteSheet(piece13Image, pieceSize, pieceSize);
            break;
       
        case 8:
        case 9:
        case 10:

            piece8Image = loadImage("/X_O_8.png");
            pieceSize = 8;
            pieceSprite = new SpriteSheet(piece8Image, pieceSize, pieceSize);
            break;
        default:
            break;
        }
        // The pencil art also follows the larger side; sizes of 11 or more keep the previous
        // image.
        if( size < 5 )  pencilImage = loadImage("/pencil_l.png"); 
        else if( size < 8 )  pencilImage = loadImage("/pencil_m.png");
        else if( size < 11 )  pencilImage = loadImage("/pencil.png");


        drawCursor(g);

        // The computer's first move is computed by the game thread on its next loop, not by this
        // paint.
        if (computerStarts) {
            beginAiTurn();
        }

    }

    /**
     * One sheet of pieceSize squares is reused for every cell: frame 1 draws player 1 and frame 0
     * draws player 2.
     */
    private SpriteSheet pieceSprite;
    private int pieceSize;
    private Image piece8Image;

    /**
     * Draws each occupied cell, with a white fill under highlighted ones. It then draws the cursor
     * and, for 500 ms after a refused move, the WARN1 box.
     */
    private void drawPieces(Graphics g) {
        if (redrawPending) {
            drawBoard(g);
            drawCursor(g);

            redrawPending = false;
        }
        // Centres a piece of pieceSize - 2 px in its cell; a 25 px cell with 13 px pieces gives
        // (25 - 11) / 2 = 7 px.
        int xPos = ( cellSize -  (pieceSize-2)) / 2;
        int yPos = ( cellHeight - (pieceSize-2)) / 2;
        
        for (int i = 0; i < board.rows; i++) {
            for (int j = 0; j < board.columns; j++) {
                // getCell takes column then row. 1 and 2 are the two players, and any other value
                // is drawn as an empty cell.
                switch (currentNode.getCell(j, i)) {
                case 1:  // player 1
                    if (currentNode.isHighlighted(j, i)) {
                        g.setColor(0xffffff);
                        g.fillRect(offsetX / 2 + cellSize * j + 1, offsetY / 2
                                + cellHeight * i + 1, cellSize - 2,
                                cellHeight - 2);

                    }
                    pieceSprite.setPosition(offsetX / 2 + xPos + cellSize * j,
                            offsetY / 2 + yPos + cellHeight * i);
                    pieceSprite.currentFrame = 1;
                    pieceSprite.paint(g);

                    break;
                case 2:  // player 2
                    if (currentNode.isHighlighted(j, i)) {
                        g.setColor(0xffffff);
                        g.fillRect(offsetX / 2 + cellSize * j + 1, offsetY / 2
                                + cellHeight * i + 1, cellSize - 1,
                                cellHeight - 1);

                    }
                    pieceSprite.setPosition(offsetX / 2 + xPos + cellSize * j,
                            offsetY / 2 + yPos + cellHeight * i);
                    pieceSprite.currentFrame = 0;
                    pieceSprite.paint(g);

                    break;
                default:

                }
            }
        }

        drawCursor(g);

        if (illegalMoveTime != 0
                && System.currentTimeMillis() - illegalMoveTime < 500) {
            drawMessageBox(g, stringTable.get("WARN1").toString()  );
           
            redrawPending = true;
        }


    }

    private void drawCursor(Graphics g) {
        // wrap the cursor around the board edges
        if (cursorX > board.columns - 1) {
            // One addition or subtraction is enough because paint moves the cursor one cell at a
            // time; with 7 columns, -1 becomes 6.
            cursorX -= board.columns;
        } else if (cursorX < 0) {
            cursorX += board.columns;
        }
        if (cursorY > board.rows - 1) {
            cursorY -= board.rows;
        } else if (cursorY < 0) {
            cursorY += board.rows;
        }
        // On the last column with less than 5 px of side margin, the pencil is pulled left by half
        // its width so it stays on screen.
        int shift = 0;
        if (cursorX == board.columns - 1 && offsetX / 2 < 5) {
            shift = pencilImage.getWidth() / 2;
        }
        // The pencil's left half lies over the right part of the cell, and its top half sits above
        // the cell's top line.
        int x = offsetX / 2 + cellSize * cursorX + (cellSize - pencilImage.getWidth() / 2 - shift);
        int y = offsetY / 2 + cellHeight * cursorY - pencilImage.getHeight() / 2;
        g.drawImage(pencilImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs on the game thread. It checks for a finished position, picks the computer's child node
     * and installs it, then stores an outcome code on the node; drawGameResult shows what each
     * code means.
     */
    private void computeAiMove() {

        this.aiThinking = true;
        // finished is set on the node before the search, so a paint during it shows only the
        // clock.
        currentNode.finished = true;
        int state;
        // When this test is true, piece-1 lines are highlighted and no move is made.
        if (currentNode.isTerminalFor(true)) {
            countCompletedLines(1);
            state = 1;
        } else {
            BoardState child;
            // A random child is used for depth-0 games and, when aiEnabled, for the computer's
            // first move: moveCount is 1 if the computer starts, or 2 after the human's first
            // move.
            if (searchDepth == 0 || (aiEnabled && moveCount <= 2)) {
                child = (BoardState) currentNode.pickRandomChild(true);
            } else {
                
                aiEngine.reset();
                child = (BoardState) aiEngine.findBestMove(currentNode, true, searchDepth);
            }
            
            // No child means no move was possible, which is recorded as a tie (2).
            if (child == null) {
                state = 2;
            } else {
                currentNode = child;
                // finished is cleared on the new node, so a terminal result here shows WARN4
                // rather than WARN3.
                currentNode.finished = false;
                moveCount++;
                
                if (currentNode.isTerminalFor(false)) {
                    countCompletedLines(2);
                    state = 1;
                } else {
                    // With no reply left for the other side the game is a tie. Otherwise codes 3
                    // and 4 mark a score at or past the engine's max or min bound.
                    Vector children = currentNode.getChildren(false);
                    if (children != null && children.size() > 0) {
                        if (currentNode.score >= aiEngine.maxScore) {
                            state = 3;
                        } else if (currentNode.score <= aiEngine.minScore) {
                            state = 4;
                        } else {
                            state = 0;
                        }
                    } else {
                        state = 2;
                    }
                }
            }
        }
        // outcome is stored before aiThinking is cleared, so run's next loop repaints with the
        // final code.
        currentNode.outcome = state;
        this.aiThinking = false;
        playSound(sounds[2], 2);
    }

    private void playerMove(int column, int row) {

        Player player;
        int index;
        // This parses as (rule && first move) || legal: under knight or orthogonal rules the first
        // move may go anywhere, and after that isLegalMove decides.
        if ((board.isKnightRule() || board.isOrthogonalRule())
                && (1 == moveCount) || currentNode.isLegalMove(column, row)) {
            // The move is marked on the node that copy() returns, and that node becomes
            // currentNode.
            currentNode = (BoardState) currentNode.copy();
            currentNode.markFirst(column, row);
            currentNode.lastMove = new Cell(column, row);
            moveCount++;
            // Sets aiThinking so the game thread answers on its next loop.
            beginAiTurn();
            player = sounds[1];
            index = 1;
        } else {
            // A refused move only records the time, which drawPieces uses for the 500 ms WARN1
            // box.
            illegalMoveTime = System.currentTimeMillis();
            player = sounds[3];
            index = 3;
        }
        playSound(player, index);
    }


    /**
     * Scans every candidate line on the board. A line whose first winLength cells all hold piece
     * is rewritten cell by cell with the highlight flag and counted.
     */
    private int countCompletedLines(int piece) {

        int count = 0;

        for (int i = 0, n = board.lines.size(); i < n; i++) {
            Cell[] line = (Cell[]) board.lines.elementAt(i);

            for (int j = 0; j < board.winLength; j++) {
                int cell = currentNode.getCell(line[j].column, line[j].row);

                // The first mismatch ends this line's check, so j reaches winLength - 1 only when
                // every earlier cell has matched.
                if (cell != piece) {
                    break;

                }
                if (j == board.winLength - 1) {
                    // highlight the whole line
                    for (int k = 0; k < board.winLength; k++) {
                        currentNode.setCell(line[k].column, line[k].row, piece,
                                true);
                    }
                    count++;
                }

            }

        }

        return count;

    }

    /**
     * Draws the background, the soft-key arrow and a grid of rows + 1 horizontal and columns + 1
     * vertical lines, offset by half the leftover pixels.
     */
    private void drawBoard(Graphics g) {

        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(arrowImage, getWidth() - arrowImage.getWidth() - 2,
                getHeight() - arrowImage.getHeight() - 2, Graphics.TOP
                        | Graphics.LEFT);
       
        g.setColor( 0x4b6b45 );
        for (int i = 0; i < board.rows + 1; i++) {
            int xxPos = 0;
            // When the half margin is odd, the first line is nudged 1 px left; an extra bottom
            // line with the same nudge is drawn after the loops.
            if (offsetX / 2 % 2 != 0 && i == 0) {
                xxPos = -1;
            }
            
            g.drawLine(offsetX / 2 + xxPos, i * cellHeight + offsetY / 2,
                    getWidth() - (offsetX / 2 + 1), i * cellHeight + offsetY
                            / 2);
       }
        for (int i = 0; i < board.columns + 1; i++) {
            int xxPos = 0;
           
            if (offsetX / 2 % 2 != 0 && i == 0) {
                xxPos = -1;
            }
            
            g.drawLine(i * cellSize + offsetX / 2 + xxPos, offsetY / 2, i
                    * cellSize + offsetX / 2 + xxPos, getHeight()
                    - (offsetY / 2 + 1));
        }
        if (offsetX / 2 % 2 != 0) {
            g.drawLine(offsetX / 2 - 1, board.rows * cellHeight + offsetY / 2,
                    getWidth() - offsetX / 2, board.rows * cellHeight
                            + offsetY / 2);
        }
        
    }
    
    /**
     * Box of 145x50 centred on the canvas. LEFT or RIGHT swaps between the WHO1 and WHO2 names,
     * with computerStarts true for WHO2. FIRE stops the music and leaves startGame to the next paint.
     */
    private void drawStartDialog(Graphics g) {
        g.setColor(0x96a3b0);
        g.fillRect(getWidth() / 2 - 73, getHeight() / 2 - 25, 145, 50);
        g.setColor(0x000000);
        g.drawRect(getWidth() / 2 - 73, getHeight() / 2 - 25, 145, 50);
        // The dialog text uses the header font strip.
        fontVariant = 1;
        
        drawText(g, stringTable.get("WHOSTART").toString(), getWidth() / 2, getHeight() / 2 - 25 + 7 , Graphics.HCENTER | Graphics.TOP);
     
        int keys = consumeKeys();
        if (keys != 0) {
            clearKeys();
            if ((keys & 1 << Canvas.LEFT) != 0
                    || (keys & 1 << Canvas.RIGHT) != 0) {
               
                // The shown name, not a flag, drives the toggle, so starterName must hold one of
                // the two table strings.
                if (starterName.equals(stringTable.get("WHO1").toString())) {
                    starterName = stringTable.get("WHO2").toString();
                    computerStarts = true;
                } else {
                    starterName = stringTable.get("WHO1").toString();
                    computerStarts = false;
                }
                
            } else if ((keys & 1 << Canvas.FIRE) != 0
                    || (keys & 1 << Canvas.GAME_A) != 0) {

                try {
                    sounds[0].stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                loadGameImages();
                screenState = SCR_STATE_NEW_GAME;
            }
        }
        
        // The name is drawn after key handling, so a toggle shows on the same paint.
        drawText(g, starterName, getWidth() / 2, getHeight() / 2 + 8,  Graphics.HCENTER | Graphics.TOP);
        
    }

    /**
     * Loop of the thread started by verifyAndStart. Each pass either runs a whole computer move or
     * asks for a repaint, then sleeps out the rest of 40 ms, about 25 passes a second. A long
     * search delays repaints until it returns.
     */
    public final void run() {

        while (true) {
            long start = System.currentTimeMillis();
            if (aiThinking) {
                computeAiMove();
            } else {
                repaint();
            }
            long timeTaken = System.currentTimeMillis() - start;
            // A pass that took 40 ms or longer is not followed by a sleep.
            if (timeTaken < 40) {
                try {
                    Thread.sleep(40 - timeTaken);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Public way to cancel a search; it does the same as resetAi.
     */
    public final void stopAi() {
        resetAi();
    }

    // board modes: 0 any cell, 1 stacking, 3 knight, 4 orthogonal, 5 four-way gravity
    private int buildGameList() {

        // Twelve entries whose order matches game-list rows 0 to 11 and selectedItem. The last
        // one, User-Defined, holds zeros and is never passed to selectGame, because the list opens
        // the custom editor for it.
        gameDefinitions = new Vector();

        gameDefinitions.addElement(new GameDefinition(
                "Tic-Tac-Toe for Sore Losers", 3, 3, 3, 0, 0));
        gameDefinitions.addElement(new GameDefinition(
                "Tic-Tac-Toe (3x3, Win=3)", 3, 3, 3, 0, 5));
        gameDefinitions.addElement(new GameDefinition(
                "Stacking Tic-Tac-Toe (3x3, Win=3)", 3, 3, 3,
                1, 5));
        gameDefinitions.addElement(new GameDefinition(
                "Stacking 4x4 (Win=3)", 4, 4, 3, 1, 3));
        gameDefinitions.addElement(new GameDefinition("Stacking 5x4 (Win=3)",
                5, 4, 3, 1, 2));
        gameDefinitions.addElement(new GameDefinition(
                "Connect Four (7x6, Win=4)", 7, 6, 4, 1, 3));
        gameDefinitions.addElement(new GameDefinition(
                "4-Way Gravity 7x7 (Win=4)", 7, 7, 4, 5, 2));
        gameDefinitions.addElement(new GameDefinition("Knightly 7x7 (Win=4)",
                7, 7, 4, 3, 2));

        gameDefinitions.addElement(new GameDefinition(
                "Orthogonal 7x7 (Win=4)", 7, 7, 4, 4, 2));

        gameDefinitions.addElement(new GameDefinition(
                "Stacking Gomoku (9x9, Win=5)", 9, 9, 5, 1,
                2));

        gameDefinitions.addElement(new GameDefinition(
                "Gomoku (10x10, Win=5)", 10, 10, 5, 0, 1));
        gameDefinitions.addElement(new GameDefinition("User-Defined", 0, 0, 0,
                0, 0));

        // Connect Four is the default game
        return 5;
    }

    private void beginAiTurn() {
        // Only raises the flag; the work happens in run on the game thread.
        aiThinking = true;
    }

    private void resetAi() {
        // Cancels the engine's search and clears the request flag, so run goes back to repainting.
        aiEngine.cancel();
        aiThinking = false;
    }

    /**
     * Caps the win length at the board's longer side; a custom board with 4 columns, 3 rows and
     * win 5 gets 4.
     */
    private int effectiveWinLength() {

        int length = winLength;

        int max = boardWidth;

        if (boardHeight > max) {
            max = boardHeight;
        }
        if (length > max) {
            length = max;
        }

        return length;

    }

    /**
     * Board art needed by drawBoard and drawGameResult; it must be loaded before the next board
     * paint.
     */
    private void loadGameImages(){
      arrowImage = loadImage("/arrow.png");
      clockImage = loadImage("/clock.png");
      backgroundImage = loadImage("/background.png"); 
    }
    
    /**
     * Drops all board art and the sprite; startGame and loadGameImages load them again.
     */
    private void releaseGameImages(){

       arrowImage = null;
       piece8Image = null;      
       piece13Image = null;
       piece14Image = null;
       piece15Image = null;
       piece18Image = null;
       piece20Image = null;
       pieceSprite  = null;
       pencilImage  = null;           
       backgroundImage = null;
       System.gc();      
       
    }

    /**
     * Drops the list's strings and art, including arrowImage, which drawBoard needs, so
     * loadGameImages must run before the next board paint.
     */
    private void releaseListImages(){
       listItems = null;
       menuBackgroundImage = null;
       menuHeaderImage = null;
       arrowImage = null;
     
       System.gc();
    }
    /**
     * Loads list art and sets the list contents and layout for id. slideOffset restarts at the
     * screen width so the header slides in.
     */
    private final void openMenu( int id ){
       System.gc();
       arrowImage = loadImage("/arrow.png");
       menuBackgroundImage = loadImage("/menu_background.png");
       menuHeaderImage = loadImage("/menu_header.png"); 
       menuId = id;
       
       slideOffset = getWidth( );

       switch( menuId ){
         case 10: // game list
            // Restores the page last shown. With 6 rows a page, entry 11 on page 1 sits at y = 55
            // + (11 - 6) * 18 = 145.
            scrollTop = lastScrollTop;
            listTopY = 55;
            // Puts the highlight row on screen, with as many rows a page as fit below listTopY.
            selectedItemY = listTopY + (this.selectedItem - scrollTop * (( getHeight( ) - listTopY - 30 ) / lineHeight) ) * lineHeight;
           
             listItems = new String[] { 
                  "Acemiler i\u00e7in TTT",
                  "TTT, 3x3, K=3",
                  "Y\u0131\u011fmal\u0131 3x3, K=3",
                  "Y\u0131\u011fmal\u0131 4x4, K=3",
                  "Y\u0131\u011fmal\u0131 5x4, K=3",
                  "4-Biti\u015fik, K=4",
                  "4-Y\u00f6n \u00e7ekimli,",
                  "At-Hareketi ,K=4",
                  "4-Kom\u015fu, K=4",
                  "Y\u0131\u011fmal\u0131 Gomoku",
                  "Gomoku 10x10",
                  "Oyun Tan\u0131mlay\u0131n",
             };
             // Game-list rows come from CURTEXT1 split on ';', which must give twelve parts to
             // match selectedItem 0 to 11.
             listItems = splitString( stringTable.get("CURTEXT1").toString(), ';' );
             break;
           
         case 20: // rules
            listTopY = 42;
            listItems = rulesText;
             scrollTop = 0;
             break;
         case 30: // about
             listTopY = 32;
             listItems = aboutText;
             scrollTop = 0;
             break;
         // List 40 keeps listItems as it is; the caller fills it with loadSavedGames right after.
         case 40: // more games
             scrollTop = 0;
             listTopY = 55;
             break;

         // Rules of the highlighted game, taken from CURTEXT2 to CURTEXT13 for selectedItem 0 to
         // 11.
         case 50: // rules of the selected game
             scrollTop = 0;
             listTopY = 40;
             switch( selectedItem ){
             case 0:
                 listItems = new String[]{ "Acemiler i\u00e7in", "TicTacToe oyunu", "klasik 3x3", "kolay seviye," };
                 listItems = splitString( stringTable.get("CURTEXT2").toString(), ';' );
                 break;
             case 1:
                 listItems = new String[]{ "TicTacToe, 3x3,", "Kazanma = 3 kutu,", "zor seviye,", "kural : yok,",
                         "herhangi kareyi", "i\u015faretleyebilirsiniz" };
                 listItems = splitString( stringTable.get("CURTEXT3").toString(), ';' );
                 break;
             case 2:
                 listItems = new String[]{ "Y\u0131\u011fmal\u0131 TicTacToe,", "Kazanma = 3 kutu,",
                         "zor seviye,3x3", "kural : alt\u0131 bo\u015f", "kutu i\u015faretlenemez" };
                 listItems = splitString( stringTable.get("CURTEXT4").toString(), ';' );
                 break;
             case 3:
                 listItems = new String[]{ "Y\u0131\u011fmal\u0131 TicTacToe,", "Kazanma = 3 kutu,",
                         "zor Seviye ,4x4", "kural : alt\u0131 bo\u015f", "kutu i\u015faretlenemez" };
                 listItems = splitString( stringTable.get("CURTEXT5").toString(), ';' );
                 break;
             case 4:
                 listItems = new String[]{ "Y\u0131\u011fmal\u0131 TicTacToe,", "Kazanma = 3 kutu,",
                         "orta Seviye ,5x4", "kural : alt\u0131 bo\u015f", "kutu i\u015faretlenemez" };
                 listItems = splitString( stringTable.get("CURTEXT6").toString(), ';' );
                 break;
             case 5:
                 listItems = new String[]{ "4-Biti\u015fik, 7x6", "Kazanma = 4 kutu,", "orta Seviye ,",
                         "kural : alt\u0131 bo\u015f", "kutu i\u015faretlenemez" };
                 listItems = splitString( stringTable.get("CURTEXT7").toString(), ';' );
                 break;
             case 6:
                 listItems = new String[]{ "4-y\u00f6n \u00e7ekimli,", "Kazanma = 4 kutu,", "zor Seviye ,7x7",
                         "kural : kenarlardan", "ba\u015flay\u0131n, kareleri",
                         "4- y\u00f6nl\u00fc biti\u015ftirin" };
                 listItems = splitString( stringTable.get("CURTEXT8").toString(), ';' );
                 break;
             case 7:
                 listItems = new String[]{ "At-Hareketi, 7x7", "orta seviye", "Kazanma = 4 kutu,",
                         "kural : satran\u00e7taki", "at hareketi", "yap\u0131lmal\u0131" };
                 listItems = splitString( stringTable.get("CURTEXT9").toString(), ';' );
                 break;
             case 8:
                 listItems = new String[]{ "4-Kom\u015fu, 7x7", "Kazanma = 5 kutu,", "zor seviye",
                         "kural : Ortogonal", "kom\u015fular", "i\u015faretlenecek" };
                 listItems = splitString( stringTable.get("CURTEXT10").toString(), ';' );
                 break;
             case 9:
                 listItems = new String[]{ "Y\u0131\u011fmal\u0131 Gomoku", "Kazanma = 5 kutu,", "orta seviye, 9x9",
                         "kural : alt\u0131 bo\u015f", "kutu i\u015faretlenemez" };
                 listItems = splitString( stringTable.get("CURTEXT11").toString(), ';' );
                 break;
             case 10:
                 listItems = new String[]{ "Gomoku 10x10", "Kazanma = 5 kutu,", "orta seviye,", "kural : yok,",
                         "herhangi kareyi", "i\u015faretleyebilirsiniz" };
                 listItems = splitString( stringTable.get("CURTEXT12").toString(), ';' );
                 break;
             case 11:
                 listItems = new String[]{ "Kendi Oyununuzu", "Tan\u0131mlay\u0131n..." };
                 listItems = splitString( stringTable.get("CURTEXT13").toString(), ';' );
                 break;
           }
          
             break;
       }
       // A 208 px screen with listTopY 55 gives (208 - 55 - 30) / 18 = 6 rows a page.
       linesPerPage = ( getHeight( ) - listTopY - 30 ) / lineHeight;
       System.gc();
    }
 
    /**
     * On each paint it handles at most one key once the header has slid in, then draws the
     * background, sliding header, title and the rows of page scrollTop. The game list adds a
     * highlight bar and soft-key labels; other lists add a page footer and the arrow.
     */
    private void drawScrollList( Graphics g){
        
      int visibleLines = 0;
      boolean invert = false;
      
        // pageCount is the last page index. 12 rows at 6 a page give 12 / 6 = 2, less one for the
        // exact fit, so pages 0 and 1; 16 rows at 5 a page give 3.
        int pageCount = listItems.length / linesPerPage;
        if( ( listItems.length % linesPerPage ) == 0 ) pageCount--;

        int keys = consumeKeys();
        
        clearKeys();
       
        // Keys that arrive during the slide-in were already consumed and cleared above, so they
        // are dropped.
        if( keys != 0 && slideOffset <= -22  ){
          
           if( menuId == 10 ){
               
                // In the game list, DOWN and UP move over entries 0 to 11 and turn the page when
                // the highlight leaves the linesPerPage rows. FIRE on 11 opens the user-defined screen and
                // on any other entry picks that game. The right soft key shows that game's rules.
                if ((keys & 1 << Canvas.DOWN)  != 0) {               
                    selectedItem++;
                    // The highlight stops at entry 11, the last game-list row.
                    if( selectedItem < 12 ){
                        selectedItemY += lineHeight;
                    }
                    else
                      selectedItem--;
                    
                    // Moving past the last row turns to the next page and puts the bar on its top
                    // row; scrollTop is capped at pageCount.
                    if( selectedItemY > listTopY + (linesPerPage - 1) * lineHeight  ){
                        scrollTop++;
                        if( scrollTop > pageCount ) scrollTop = pageCount;
                        selectedItemY = listTopY;
                    }
                }
                else if ((keys & 1 << Canvas.UP)  != 0) {                
                   
                    selectedItem--;
                    if( selectedItem >= 0 ){
                        selectedItemY -= lineHeight;
                    }
                    else{
                      selectedItem = 0;
                    }
                    
                    if( selectedItemY < listTopY  ){
                        scrollTop--;
                        if( scrollTop < 0 ) scrollTop = 0;
                        // Moving above the first row turns back a page and puts the bar on its
                        // bottom row.
                        selectedItemY = listTopY + (linesPerPage - 1) * lineHeight;
                    }
                }
                 else if ((keys & 1 << Canvas.FIRE)  != 0
                        || (keys & 1 << Canvas.GAME_A)!= 0) {                
                        if( this.selectedItem == 11 ){
                            this.slideOffset = getWidth();
                            screenState = SCR_STATE_CUSTOM_GAME;
                        }
                        else{
                            selectGame( selectedItem );
                            releaseListImages();
                            screenState = SCR_STATE_START_ROUND;
                        }
                        return;
                }   
               else if ((keys & 1 << Canvas.GAME_B)  != 0) {                
                      // The rules of the highlighted game open as list 50, whose back key returns
                      // to this list.
                      openMenu( 50 );
                      drawScrollList(g);
                      screenState = SCR_STATE_LIST_MENU;
                      return;
              }                                  
           }
           else if ((keys & 1 << Canvas.LEFT)  != 0) {
                // Text lists page with LEFT and RIGHT, kept within 0 to pageCount.
                scrollTop--;
                if( scrollTop < 0 ) scrollTop = 0;
            }
            else if ((keys & 1 << Canvas.RIGHT)  != 0) {
                scrollTop++;
                if( scrollTop > pageCount ) scrollTop = pageCount;
            }
            else if ((keys & 1 << Canvas.GAME_B)  != 0) {
                switch( menuId ){
                // Back from rules, about or more games returns to the main menu.
                case 20: case 30: case 40: 
                  releaseListImages();
                  setMenuType(0);
                  screenState = SCR_STATE_MENU;
                return;
                case 50:
                    openMenu( 10 );           
                    drawScrollList(g);
                return;
                }
            }
             else if ((keys & 1 << Canvas.FIRE)  != 0
                    || (keys & 1 << Canvas.GAME_A)!= 0) {                
                if( menuId == 10 ){
                    releaseListImages();
                    setMenuType(0);
                    screenState = SCR_STATE_MENU;
                }
            }
        }
       
        // Only the last page can be short: 16 rows at 5 a page show 5, 5, 5 and then 16 - 15 = 1.
        // A list shorter than one page shows all its rows.
        if( scrollTop == pageCount ){
          visibleLines  = listItems.length -  scrollTop * linesPerPage;
          if( scrollTop == 0 ){
              visibleLines = listItems.length < linesPerPage ? listItems.length : linesPerPage;
          }
        }
        else{
          visibleLines = linesPerPage;
        }
        
        g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The header slides 11 px left per paint while slideOffset is above 0; after that it is
        // drawn centred.
        slideOffset -= 11;
        int headerOffset;
        if( slideOffset > 0  ){
            headerOffset = getWidth() / 2 + slideOffset;
            
        }else {
            headerOffset = getWidth() / 2;            
            
        }
        g.drawImage(menuHeaderImage, headerOffset, 0, Graphics.HCENTER | Graphics.TOP);
      
        String header = "";
        switch( menuId ){
           case 10: header = stringTable.get("TITLE1").toString(); break;
           case 20: header = stringTable.get("TITLE2").toString(); break;
           case 30: header = stringTable.get("TITLE3").toString(); break;
           case 40: header = stringTable.get("TITLE4").toString(); break;
           case 50: header = stringTable.get("TITLE5").toString(); break;
        }
        
        fontVariant = 1;
        
        if( slideOffset > 0  ) drawText(g, header , getWidth() / 2 + slideOffset, 12, Graphics.HCENTER | Graphics.TOP );
        else drawText(g, header , getWidth() / 2, 12, Graphics.HCENTER | Graphics.TOP);
      
        fontVariant = 0;
        String footer = "";
        
        // The footer shows '<' when an earlier page exists and '>' when a later one does, and it
        // is empty for a single page.
        footer += scrollTop > 0 ? "<" : " ";
        footer += " ";
        footer += scrollTop < pageCount ? ">" : " ";
        if( pageCount == 0 ) footer = "";
        if(  menuId == 10 ){
            fontVariant = 0;
            // Labels for the two soft keys reuse the TITLE1 and TITLE5 strings.
            drawText(g, stringTable.get("TITLE1").toString(), 3, getHeight() -12 , Graphics.TOP | Graphics.LEFT);
            drawText(g, stringTable.get("TITLE5").toString(), getWidth() -26, getHeight() -12 , Graphics.HCENTER | Graphics.TOP);
            
            if( this.slideOffset <= -22 ){            
                this.slideOffset = -22;
                g.setColor( 0xf1de00);
                g.fillRect( 8, selectedItemY + 1, getWidth() -16, 17 );
                // The page shown is remembered for the next time the game list opens.
                lastScrollTop = scrollTop;
                for( int i = scrollTop * linesPerPage ;
                    i < scrollTop * linesPerPage + visibleLines; i++ ){
                   
                    // Each row is drawn twice, first a shadow 1 px right and down and then the
                    // text, with other colours for the highlighted row.
                    invert = selectedItem == i;
                    
                    g.setColor( invert?0xe59a4a:0x96a3b0);
                    g.drawString(listItems[ i ],getWidth() / 2 + 1,listTopY + (i- scrollTop * linesPerPage) * lineHeight + 1,    Graphics.HCENTER | Graphics.TOP);  
                    
                    g.setColor( invert?0xb33100:0x295688 );
                    g.drawString(listItems[ i ],getWidth() / 2,listTopY + (i- scrollTop * linesPerPage) * lineHeight,    Graphics.HCENTER | Graphics.TOP);    
                }
                return;
            }
            
        }
        else{
           
            if( this.slideOffset <= -22 ){            
                this.slideOffset = -22;
                for( int i = scrollTop * linesPerPage ;
                    i < scrollTop * linesPerPage + visibleLines; i++ )
                { 
                g.setColor( 0x96a3b0);
                g.drawString(listItems[ i ],getWidth() / 2 + 1,listTopY + (i- scrollTop * linesPerPage) * lineHeight + 1,    Graphics.HCENTER | Graphics.TOP);  
                
                g.setColor( 0x295688 );
                g.drawString(listItems[ i ],getWidth() / 2,listTopY + (i- scrollTop * linesPerPage) * lineHeight,    Graphics.HCENTER | Graphics.TOP);    
                }
            }
            drawText(g, footer, getWidth() / 2, getHeight() - 13, Graphics.HCENTER | Graphics.TOP);
            
            g.drawImage(arrowImage, getWidth() - arrowImage.getWidth() - 2,
                    getHeight() - arrowImage.getHeight() - 2, Graphics.TOP
                            | Graphics.LEFT);
        }
    }
    
    /**
     * Custom-game editor. UP and DOWN pick one of five ruleValues rows and LEFT and RIGHT change
     * it. FIRE copies the values into the board fields and goes to the who-starts dialog, and the
     * right soft key returns to the game list.
     */
    private void drawUserDefinedGame(Graphics g) {
        int yOffset = 50;

        int numRules = 5;

        String[] ruleNames = {
                "herhangi bir Kare",
                "Dikey Y\u0131\u011fmal\u0131",
                "Diyagonal Y\u0131\u011fmal\u0131",
                "Satran\u00e7 At Haraketi",
                "4- Y\u00f6n Kom\u015fular",
                "4- Y\u00f6n \u00c7ekimli"
        };
        // GRULE split on ';' names the board modes and is indexed by ruleValues[4], 0 to 5, so it
        // needs six parts.
        String[] ruleTexts = splitString( stringTable.get("GRULE").toString(), ';' );
        
        g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        slideOffset -= 11;
        int headerOffset;
        if( slideOffset > 0  ){
            headerOffset = getWidth() / 2 + slideOffset;
            
        }else {
            headerOffset = getWidth() / 2;            
            
        }
        g.drawImage(menuHeaderImage, headerOffset, 0, Graphics.HCENTER | Graphics.TOP);
        fontVariant = 1;
        
        if( slideOffset > 0  ) drawText(g, stringTable.get("GAMEDEF").toString(), getWidth() / 2 + slideOffset, 12, Graphics.HCENTER | Graphics.TOP );
        else drawText(g, stringTable.get("GAMEDEF").toString(), getWidth() / 2, 12, Graphics.HCENTER | Graphics.TOP );

        fontVariant = 0;
        drawText(g, stringTable.get("OK").toString(), 22, getHeight() -12 , Graphics.HCENTER | Graphics.TOP);
        drawText(g, stringTable.get("CANCEL").toString(), getWidth() -21, getHeight() -12 , Graphics.HCENTER | Graphics.TOP);
     
        // Values are wrapped here, on the paint after the key that changed them and before
        // drawing, so an out-of-range value is never shown.
        if( ruleRow > numRules - 1 )  ruleRow -= numRules;
        else if( ruleRow <0 ) ruleRow += numRules;
      
        switch( ruleRow ){
            // Ranges are level 1 to 3, rows and columns 3 to 10, win length 3 to 5 and board mode
            // 0 to 5. For example, columns at 10 plus RIGHT gives 11, which becomes 3, and rows at
            // 3 plus LEFT gives 2, which becomes 10.
            case 0: if( this.ruleValues[ ruleRow ] > 3 ) this.ruleValues[ ruleRow ] -= 3;
            else if( this.ruleValues[ ruleRow ] < 1 ) this.ruleValues[ ruleRow ] += 3;
            break;
            case 1: if( this.ruleValues[ ruleRow ] > 10 ) this.ruleValues[ ruleRow ] -= 8;
            else if( this.ruleValues[ ruleRow ] < 3 ) this.ruleValues[ ruleRow ] += 8;
            break;
            case 2: if( this.ruleValues[ ruleRow ] > 10 ) this.ruleValues[ ruleRow ] -= 8;
            else if( this.ruleValues[ ruleRow ] < 3 ) this.ruleValues[ ruleRow ] += 8;
            break;
            case 3: if( this.ruleValues[ ruleRow ] > 5 ) this.ruleValues[ ruleRow ] -= 3;
            else if( this.ruleValues[ ruleRow ] < 3 ) this.ruleValues[ ruleRow ] += 3;
            break;
            case 4: if( this.ruleValues[ ruleRow ] > 5 ) this.ruleValues[ ruleRow ] -= 6;
            else if( this.ruleValues[ ruleRow ] < 0 ) this.ruleValues[ ruleRow ] += 6;
            break;
            case 5: if( this.ruleValues[ ruleRow ] > 1 ) this.ruleValues[ ruleRow ] -= 2;
            else if( this.ruleValues[ ruleRow ] < 0 ) this.ruleValues[ ruleRow ] += 2;
            break;
        }
       
        if( this.slideOffset <= -22 ){              
            g.setColor( 0xf1de00);
            // Highlight bar for the chosen row; rows are 25 px apart, starting at y = 50.
            g.fillRect( 8, yOffset + ruleRow * 25 - 1, getWidth() -16, 19 );
            
            drawText(g, "<", 10, yOffset + ruleRow * 25 + 2, Graphics.HCENTER | Graphics.TOP );
            drawText(g, ">", getWidth() -10,  yOffset + ruleRow * 25 + 2 , Graphics.HCENTER | Graphics.TOP );
            
            this.slideOffset = -22;
            g.setColor( 0x96a3b0);
               
            String str1 = "";
            // The level number is shown through LEVEL1 to LEVEL3.
            switch( ruleValues[0] ){
            case 1: str1 = stringTable.get("LEVEL1").toString(); break;
            case 2: str1 = stringTable.get("LEVEL2").toString(); break;
            case 3: str1 = stringTable.get("LEVEL3").toString(); break;
            }

            // The first pass draws all five values 1 px right and down in the shadow colour; the
            // second pass below draws them in place.
            g.drawString(str1, getWidth() / 2 + 1, yOffset + 1, Graphics.HCENTER | Graphics.TOP);

            g.drawString(Integer.toString(ruleValues[1] )+ stringTable.get("USERDEF1").toString(), 
                 getWidth() / 2 + 1, yOffset + 25 + 1, Graphics.HCENTER | Graphics.TOP);

            g.drawString(Integer.toString(ruleValues[2] )+ stringTable.get("USERDEF2").toString(), 
                  getWidth() / 2 + 1, yOffset + 25 * 2 + 1, Graphics.HCENTER | Graphics.TOP );

           g.drawString(Integer.toString(ruleValues[3] ) + stringTable.get("USERDEF3").toString(), 
                  getWidth() / 2 + 1, yOffset + 25 * 3 + 1, Graphics.HCENTER | Graphics.TOP );

           g.drawString( ruleTexts[ruleValues[4]], getWidth() / 2 + 1, yOffset + 25 * 4 + 1, Graphics.HCENTER | Graphics.TOP);                   
                                           
            g.setColor( 0x295688 );
           g.drawString(str1, getWidth() / 2, yOffset, Graphics.HCENTER | Graphics.TOP);

           g.drawString(Integer.toString(ruleValues[1] )+ stringTable.get("USERDEF1").toString(), 
                 getWidth() / 2, yOffset + 25, Graphics.HCENTER | Graphics.TOP);

           g.drawString(Integer.toString(ruleValues[2] )+ stringTable.get("USERDEF2").toString(), 
                  getWidth() / 2, yOffset + 25 * 2, Graphics.HCENTER | Graphics.TOP );

          g.drawString(Integer.toString(ruleValues[3] ) + stringTable.get("USERDEF3").toString(), 
                 getWidth() / 2, yOffset + 25 * 3, Graphics.HCENTER | Graphics.TOP );

          g.drawString( ruleTexts[ruleValues[4]], getWidth() / 2, yOffset + 25 * 4, Graphics.HCENTER | Graphics.TOP);                   
                                           
        }      
       
        int keys = consumeKeys();
        if (keys != 0) {
            // Keys act only after the slide-in has ended.
            if( slideOffset <= -22 ){ 
            clearKeys();
            if ((keys & 1 << Canvas.GAME_B) != 0) {
                
                 openMenu( 10 );           
                 screenState = SCR_STATE_LIST_MENU;
                
                return;
            }           
            if ((keys & 1 << Canvas.GAME_A) != 0
                    || (keys & 1 << Canvas.FIRE) != 0) { 
                // ruleValues[1] is the row count and ruleValues[2] the column count, so they go to
                // boardHeight and boardWidth in that order.
                searchDepth = ruleValues[0];
                boardWidth = ruleValues[2];
                boardHeight = ruleValues[1];
                winLength = ruleValues[3];
                boardMode = ruleValues[4];
                               
                releaseListImages();
                screenState = SCR_STATE_START_ROUND;

                return;
            }
            else if ((keys & 1 << Canvas.UP)  != 0) {
                this.ruleRow--;
            }
            else if ((keys & 1 << Canvas.DOWN)  != 0) {
                this.ruleRow++;
            }     
            else if ((keys & 1 << Canvas.LEFT)  != 0) {                
                this.ruleValues[ruleRow]--;
            }      
             else if ((keys & 1 << Canvas.RIGHT)  != 0) {                
                this.ruleValues[ruleRow]++;
            }
                     
            }

        }
        
    }

    /**
     * Builds the more-games list from properties OYUN-1, OYUN-2 and so on, stopping at the first
     * missing number. Each value is split at its first '/' into a name and a number and becomes
     * seven lines.
     */
    private void loadSavedGames(){
        
        // Without licensePresent2 the end ad is shown and the method returns without touching the
        // list.
        if( licenseState != licensePresent2 ){
            try{
                midlet.showEndAd();
                return;
            }catch(Exception ex){}
        }

        int i = 1;
        String s =null;
        String appliesList = "";
        String value = "";
        savedGameList.removeAllElements();       
        while( (s = midlet.getAppProperty( "OYUN-" + i )) != null ){
            appliesList += s;
            savedGameList.addElement( s );
            i++;
        }
        
        String   s1 = midlet.getAppProperty( "PUBLISHERNO" );
        
        Vector tempVector = new Vector();
       
        for( int j=0; j<savedGameList.size(); j++ ){
          value = (String)savedGameList.elementAt( j );
          // Each value must contain '/', since indexOf otherwise gives -1 and substring then
          // throws.
          int slashIndex = value.indexOf("/");          
          String name = value.substring(0, slashIndex);
          String phoneNo = value.substring(slashIndex+1);
          tempVector.addElement( name );
          tempVector.addElement( "" );
          tempVector.addElement( this.stringTable.get("NEWGAMES1").toString() );
          tempVector.addElement( phoneNo +this.stringTable.get("NEWGAMES2").toString() );
          tempVector.addElement( s1 +this.stringTable.get("NEWGAMES3").toString() );
          tempVector.addElement( this.stringTable.get("NEWGAMES4").toString() );
          tempVector.addElement( "" );
        }
        
            // Removes the blank line after the last entry, which requires at least one entry.
            tempVector.removeElementAt(tempVector.size()-1);
            savedGameList.removeAllElements();
            savedGames = new String[tempVector.size()];
         
            for( int j=0; j < tempVector.size(); j++ ){
                savedGames[j] = tempVector.elementAt(j).toString();
            }
            
            tempVector.removeAllElements();
             System.gc();
             // listItems now points to the new array, which drawScrollList pages through.
             listItems = savedGames;


    }

    /*
     *  Licence Code
     */
   
    private static void verifyLicense(String appliance, String serial, String publisher) {
        // Sets licenseState from three strings: a null string or a serial that is not 16
        // characters long gives licenseAbsent.
        if(appliance == null || serial == null || publisher == null ) {
            licenseState = licenseAbsent;
            return;
        }
 
        if( serial.length( ) != 16 ){
            licenseState = licenseAbsent;
            return;
        }
 
        // The eight compared characters at positions 0, 2 … 14 are the checksum's hex digits,
        // since serialString puts them at the even positions and filler at the odd ones.
        String crc =  serialString( appliance );
        String x1;
        String y1;
        x1=y1="";
 
        // only every second character is compared
        for(int i=0; i<15; ){
            x1 += serial.charAt( i );
            y1 += crc.charAt( i );
            i +=2;
        }
 
        if( !y1.equals( x1 ) ){
            licenseState = licenseAbsent;
            return;
        }
        x1=y1="";
        // appliance + 1 appends the character '1' to the string. A publisher matching that
        // checksum gives licensePresent1, one matching the '2' form gives licensePresent2, and
        // anything else gives licenseAbsent; publisher needs at least 15 characters.
        crc =  serialString( appliance + 1 );
        for(int i=0; i<15;  ){
            x1 += publisher.charAt( i );
            y1 += crc.charAt( i );
            i +=2;
        }
        if( x1.equals( y1 ) ){
            licenseState = licensePresent1;
            return;
        }
        x1=y1="";
        crc = serialString( appliance  + 2 );
        for(int i=0; i<15;  ){
            x1 += publisher.charAt( i );
            y1 += crc.charAt( i );
            i +=2;
        }
        if( x1.equals( y1 ) ){
            licenseState = licensePresent2;
            return;
        }
       
        licenseState = licenseAbsent;
        return ;
    }

    private static String serialString(String p) {
        // CRC-32 lookup table
        int crc = 0;
        int n = 0;
    
        int z=0;
        String temp="";
        String encodedSerial = "";
        int table[] = new int[256];
        // Builds the standard reflected CRC-32 table with polynomial 0xedb88320 on every call.
        for (int j = 0; j < 256; j++) {
            int k = j;
            int x = 8;
            while (--x >= 0) {
                if ((k & 1) != 0)
                         k = 0xedb88320 ^ (k >>> 1);
                     else
                         k = k >>> 1;
                 }
                 table[j] = k;
            }

                 byte[] bytes = p.getBytes();
                 int i = bytes.length;
                 // Bytes are fed in order, with n counting up while i counts down; the start value
                 // is 0 and no final inversion is applied.
                 while (--i >= 0) {
                     crc = table[(crc ^ bytes[n++]) & 0xFF] ^ (crc >>> 8);
            }
            int qw = crc & ~0;
            // A negative checksum is negated before the hex conversion.
            if(qw < 0) qw = qw * -1;
                     // random filler digits between the checksum digits
                     Random rnd = new Random();
                     String hx = Integer.toString(qw,16).toUpperCase();
           
                     while(true){
                         // Hex shorter than 8 digits is padded on the right with '1', so "ABC12"
                         // becomes "ABC12111".
                         if(hx.length () < 8 ) hx = hx + "1" ;
                         else break;
                 }
                 // The output is 16 characters: each of the 8 checksum digits followed by one
                 // random hex digit, so only the even positions can be reproduced.
                 for(int r=0;r<8;r++ ){
                         z = rnd.nextInt() % 16 ;
                         if(z < 0 ) z = z * -1;
                         temp= temp+ Integer.toString(z,16);
                         char tch = hx.charAt( r );
                         encodedSerial = encodedSerial + tch + temp ;
                         temp="";
                 }
                 return encodedSerial;
     }

    private void checkLicense() {
        // Evaluates only while licenseState is licenseUnspecified.
        if( licenseState != licenseUnspecified ) return;
           String   s = null,
                    values = "";

           int i = 1;
           // Joins OYUN-1, OYUN-2 … until one is missing; with PUBLISHERNO appended, this is the
           // checksum input.
           while( (s = midlet.getAppProperty( "OYUN-" + i )) != null){
                   values += s;
                   i++;
           }

           String   serialNoString = midlet.getAppProperty( "PUBLISHERNO" );
           String   kodString      = midlet.getAppProperty( "PUBLISHERKEY" );
           s = midlet.getAppProperty( "APPTYPE" );
           if( s == null ){
               licenseState = licenseAbsent;
           }

           // PUBLISHERKEY is checked as the 16-character serial and APPTYPE as the publisher
           // string.
           verifyLicense( values+serialNoString, kodString, s );
           // Any result still unspecified is treated as absent.
           if( licenseState == licenseUnspecified) licenseState = licenseAbsent;


    }

//============================================================
// ut.s reader: "/ut.s" maps character pairs to single characters

private Hashtable loadStringTable(String assetFileName) throws Exception {
    // First pass, done once per canvas: fills charCodes from "/ut.s" whatever assetFileName is.
    // Only lines between "<U>" and "</U>" that do not start with '#' are read, each as "key:code"
    // with a decimal code. Lines with no key, no code, or a code that fails to parse are skipped.
    // A key is two byte values joined by a comma, so bytes 65 and 66 are looked up as "65,66".
    if (charCodes == null) {
        InputStream assetStream = openResource("/ut.s");
        charCodes = new Hashtable();
        int lastchar  = assetStream.read();
        boolean read = false;
        StringBuffer buff = new StringBuffer();
        while (lastchar != -1) {
            // A line ends at '\n'. '\r' bytes are dropped, so files with CRLF line ends read the
            // same.
            if (lastchar == '\n') {
                String line = buff.toString();
                buff = new StringBuffer();
                // The markers must stand alone on their line; lines between them are read only
                // while read is true.
                if (line.equals("<U>")) {
                    read = true;
                } else if (line.equals("</U>")) {
                    read = false;
                } else {
                    if (read && !line.startsWith("#")) {
                        int idx = line.indexOf(':');
                        if (idx > 0 && idx < (line.length() - 1)) {
                            try {
                                int code = Integer.parseInt(line.substring(idx + 1,
                                        line.length()));
                                charCodes.put(line.substring(0, idx),
                                        new Integer(code));
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            } else if (lastchar != '\r') {
                buff.append((char) lastchar);
            }
            lastchar = assetStream.read();
        }
        try {
            assetStream.close();
        } catch (Exception e) {

        }
    }

    // Second pass over assetFileName, read through a two-byte window. If the pair is a key in
    // charCodes, both bytes become one char. Otherwise only the first byte is kept as a char and
    // the window moves on by one.
    Hashtable table = new Hashtable();
    InputStream assetStream = openResource(assetFileName);
    boolean read = true;
    StringBuffer buff = new StringBuffer();
    boolean nextLineFound = false;
    int lastchar1 = -1;
    int lastchar2 = -1;
    int tmp = -1;
    while (read) {
        // Window fill: lastchar1 is read first, then lastchar2, and after that each read slides
        // the window by one. A '\r' read at any step only sets nextLineFound, which skips
        // processing for that pass.
        if (lastchar1 == -1) {
            tmp = assetStream.read();
            if (tmp != '\r') {
                lastchar1 = tmp;
                if (lastchar1 == -1) {
                    read = false;
                }
            } else {
                nextLineFound = true;
            }
        } else if (lastchar2 == -1) {
            tmp = assetStream.read();
            if (tmp != '\r') {
                lastchar2 = tmp;
                if (lastchar2 == -1) {
                    read = false;
                }
            } else {
                nextLineFound = true;
            }
        } else {
            tmp = assetStream.read();
            if (tmp != '\r') {
                lastchar1 = lastchar2;
                lastchar2 = tmp;
                if (lastchar2 == -1) {
                    read = false;
                }
            } else {
                nextLineFound = true;
            }

        }
        if (!nextLineFound) {
            // A '\n' in the older slot ends the line. The buffer is split at its first ':' into
            // key and value, with an empty value stored as "". The last line is therefore stored
            // only if the file ends with '\n'.
            if (lastchar1 == '\n') {
                String line = buff.toString();
                int index = line.indexOf(':');
                if (!line.startsWith("#") && index > 0) {
                    String key = line.substring(0, index);
                    if (index == line.length() - 1) {
                        table.put(key, "");
                    } else {
                        String val = line.substring(index + 1, line.length());
                        table.put(key, val);
                    }
                }
                buff = new StringBuffer();
            } else if (lastchar1 != -1 && lastchar2 != -1) {

                String key = new StringBuffer().append(lastchar1).append(",").append(lastchar2).toString();
                if (charCodes.containsKey(key)) {
                    char character = (char) ((Integer)
                            charCodes.get(key)).intValue();
                    buff.append(character);
                    // Clearing both slots makes the next two reads refill the window, so a matched
                    // pair is never reused.
                    lastchar1 = -1;
                    lastchar2 = -1;
                } else {
                    // Only the older byte is appended; the newer one becomes lastchar1 at the next
                    // slide.
                    buff.append((char) lastchar1);
                }
            }
        }
        nextLineFound = false;
    }
    try {
        assetStream.close();
    } catch (Exception e) {

    }
    return table;
}
/**
 * Returns whatever getResourceAsStream gives, which is null for a missing resource; the first read
 * on it then throws, and the constructor swallows that.
 */
private InputStream openResource(String subpath) throws Exception  {
    return getClass().getResourceAsStream(subpath);
}
//============================================================

 /**
  * Stringi string in kendi delimiter char i icerdigine gore bolerek
  * 1 boyutlu string dizisi olusturur.Bu degeri donderir.
  * @param eachdata Ayrilacak metin
  * @param delim delimeter icin ayrac karakter
  * @return 1 boyutlu string dizisi
  */
 private static String [] splitString(String eachdata, char delim) {
     String [] stemp = null;
     // Empty input returns null, not an empty array.
     if (eachdata.length() == 0) { return null;}
             // A trailing delimiter is added if missing, so the delimiter count equals the number
             // of pieces: "a;b" becomes "a;b;" with two pieces, and "a;;b" gives "a", "" and "b".
             if (eachdata.charAt(eachdata.length() - 1) != delim) {
                 eachdata = eachdata + delim;
                  }
             int count = 0;
             for (int i = 0; i < eachdata.length(); i++){
                  if (eachdata.charAt(i) == delim) {
                   count++;
                    }
                }
                 int nStart = 0;
                 int nStop = 0;
                 String temp = String.valueOf(delim);
                  stemp = new String[count];
                  count = 0;
                  int nLen = temp.length();
                 // nStart stays 0 because each found piece is cut off the front of eachdata before
                 // the next search.
                 nStop = eachdata.indexOf(temp, nStart);
                 while (nStop >= 0) {
                 stemp[count] = eachdata.substring(nStart, nStop);
                 eachdata = eachdata.substring(nStop + nLen);
                     nStop = eachdata.indexOf(temp, nStart);
                 count++;
                 }         
             
     return stemp;
}
}
