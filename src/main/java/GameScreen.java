/*
 * Runs a 240x320 full-screen game shell as a state machine keyed by the integer state field. A
 * loading bar counts down, then an intro image plays music until FIRE, then the main menu leads to
 * help, info, online scores, score submission and the game itself. keyPressed and paint both
 * switch on the same state codes, so each state's key handling and drawing must agree. The
 * constructor schedules a RepaintTask on this screen, and paint itself advances some states, such
 * as the loading countdown. Subclasses supply the background, header, menu items, game drawing and
 * the key handlers for the game, options, player setup and high-score states.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GameScreen extends FullCanvas {

    /**
     * Entry within the current letter group of countries; it is reset to 0 whenever the group
     * changes, because groups differ in length.
     */
    private int countryIdx = 0;
    /**
     * Letter group index into countries and alphabets, kept in 0..25 by the LEFT and RIGHT
     * wraparound in state 10.
     */
    private int countryH = 0;
    protected ScoreForm scoreForm;
    /**
     * Pause menu shown in state 12; entry order must match the cases in runPauseItem, and entry 1
     * is rewritten by toggleSound.
     */
    private String[] o_menu = {"TIEP TUC", "AM THANH TAT", "VE MENU", "THOAT"};
    /**
     * Main menu shown in state 0; entry order must match the cases in runMainItem. The initial
     * sound label is the one toggleSound sets when sound is on, matching SoundState.enabled being
     * set to true in the constructor.
     */
    private String[] menu = {"BAT DAU", "CACH CHOI", "AM THANH TAT", "Global Scorecard", "THONG TIN", "THOAT"};
    /**
     * Letter strip for the country picker, one letter for each row of countries.
     */
    private String[] alphabets = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    /**
     * One row per letter, 26 in all, each ending with "other" so every row has at least one
     * selectable entry; rows 22 and 23 hold only "other".
     */
    private String[][] countries = {new String[]{"Algeria", "Argentina", "Armenia", "UC", "Austria", "Azerbaijan", "other"}, new String[]{"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, new String[]{"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, new String[]{"Denmark", "other"}, new String[]{"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, new String[]{"Finland", "PHAP", "other"}, new String[]{"Germany", "Ghana", "Greece", "other"}, new String[]{"Hong Kong", "Hungary", "other"}, new String[]{"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, new String[]{"Jamaica", "NHAT", "Jordan", "other"}, new String[]{"Kazakhstan", "Kenya", "Kuwait", "other"}, new String[]{"Latvia", "Lebanon", "Libya", "Lithuania", "other"}, new String[]{"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, new String[]{"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, new String[]{"Oman", "other"}, new String[]{"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, new String[]{"Qatar", "other"}, new String[]{"Romania", "Nga", "other"}, new String[]{"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, new String[]{"Taiwan", "Tanzania", "Thai lan", "Turkey", "other"}, new String[]{"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, new String[]{"Venezuela", "Viet nam", "other"}, new String[]{"other"}, new String[]{"other"}, new String[]{"Yemen", "other"}, new String[]{"Zambia", "Zimbabwe", "other"}};
    protected Image cursorImage;
    protected Image titleImage;
    protected Image textImage;
    protected Image smallImage;
    protected Image buttonImage;
    private Image loading;
    private Image intro;
    /**
     * Screen state code; keyPressed and paint switch on it, and assigning it is how every screen
     * change happens.
     */
    protected int state;
    private int idx;
    private int o_idx;
    /**
     * Rows from the online score fetch; stays null until a fetch returns a list, and while it is
     * null drawScores shows message instead.
     */
    private String[] scores;
    /**
     * Countdown for the loading bar, one step per paint in state 8; 20 steps fill the bar.
     */
    protected int splashTicks;
    /**
     * Shared page index: the help page (0 to 2) in state 101 and the first visible score row (0 to
     * 5) in state 111.
     */
    protected int pgIdx;
    private String message;
    protected Player music;
    protected Tennis_N240_320 midlet;
    protected Settings settings;
    protected TextPainter textBox;

    public GameScreen(Tennis_N240_320 midlet) {
        this.midlet = midlet;
        // Schedules a RepaintTask with this screen every 60 ms, starting after 60 ms.
        new Timer().schedule(new RepaintTask(this), 60L, 60L);
        this.splashTicks = 20;
        this.settings = new Settings();
        this.music = Resources.loadPlayer("/sound/intro.mid");
        this.scoreForm = new ScoreForm(this.midlet);
        this.textBox = new TextPainter(240, 320);
        SoundState.enabled = true;
        // If loading.png fails, intro.png is not attempted; both stay null, and drawLoadingBar and
        // drawIntro skip null images.
        try {
            this.loading = Image.createImage("/graphics/loading.png");
            this.intro = Image.createImage("/graphics/intro.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Starts in the loading state; paint then moves 8 to 7, and FIRE moves 7 to the main menu.
        this.state = 8;
    }

    public void keyReleased(int key) {
    }

    /**
     * Dispatches a key press by state; every branch returns, and keys a state does not handle are
     * ignored.
     */
    public void keyPressed(int key) {
        int gameKey = getGameAction(key);
        if (this.state == 11) {
            // In play every key reaches handleGameKey: mapped keys as the action constant, all
            // others as the raw key code, so the handler must accept both kinds of value.
            if (gameKey == GAME_A || gameKey == GAME_B || gameKey == UP || gameKey == FIRE || gameKey == DOWN || gameKey == LEFT || gameKey == RIGHT) {
                handleGameKey(gameKey);
                return;
            } else {
                handleGameKey(key);
                return;
            }
        } else if (gameKey == DOWN || gameKey == UP || gameKey == LEFT || gameKey == RIGHT || gameKey == FIRE) {
            switch (this.state) {
                case 0:
                    if (gameKey == DOWN) {
                        // Wraps forward: with six entries, DOWN from 5 gives 6 % 6 = 0.
                        this.idx++;
                        this.idx = this.idx % this.menu.length;
                        return;
                    } else if (gameKey == UP) {
                        if (this.idx > 0) {
                            this.idx--;
                            return;
                        } else {
                            // UP from the first entry wraps to the last.
                            this.idx = this.menu.length - 1;
                            return;
                        }
                    } else if (gameKey == FIRE) {
                        runMainItem();
                        return;
                    } else {
                        return;
                    }
                case 3:
                    handleStartPromptKey(gameKey);
                    return;
                case 7:
                    if (gameKey == FIRE) {
                        // Closes the intro music and drops the intro image before the menu, as
                        // neither is used again.
                        if (this.music != null) {
                            this.music.close();
                            this.music = null;
                        }
                        this.state = 0;
                        this.intro = null;
                        return;
                    }
                    return;
                case 10:
                    switch (gameKey) {
                        case UP:
                            // UP from the first entry adds length - 1, landing on the last entry;
                            // in the two-entry Denmark row that moves from 0 to 1.
                            this.countryIdx = this.countryIdx <= 0 ? this.countryIdx + (this.countries[this.countryH].length - 1) : this.countryIdx - 1;
                            break;
                        case LEFT:
                            // LEFT from group 0 wraps to 25 and RIGHT from 25 wraps to 0; both
                            // reset countryIdx because the new row may be shorter.
                            this.countryH = this.countryH <= 0 ? this.countryH + 25 : this.countryH - 1;
                            this.countryIdx = 0;
                            break;
                        case RIGHT:
                            this.countryH = this.countryH >= 25 ? 0 : this.countryH + 1;
                            this.countryIdx = 0;
                            break;
                        case DOWN:
                            this.countryIdx = this.countryIdx >= this.countries[this.countryH].length - 1 ? 0 : this.countryIdx + 1;
                            break;
                        case FIRE:
                            // Stores the chosen name in the shared static country, which ScoreForm
                            // reads for its summary and request; the state stays 10.
                            Tennis_N240_320.country = this.countries[this.countryH][this.countryIdx];
                            Display.getDisplay(this.midlet).setCurrent(this.scoreForm);
                            break;
                        default:
                            break;
                    }
                    // handleOptionsKey runs for every key in this state, after the country handling
                    // above.
                    handleOptionsKey(gameKey);
                    return;
                case 12:
                    // Same wrapping as the main menu, over the four pause entries.
                    if (gameKey == DOWN) {
                        this.o_idx++;
                        this.o_idx = this.o_idx % this.o_menu.length;
                        return;
                    } else if (gameKey == UP) {
                        if (this.o_idx > 0) {
                            this.o_idx--;
                            return;
                        } else {
                            this.o_idx = this.o_menu.length - 1;
                            return;
                        }
                    } else if (gameKey == FIRE) {
                        runPauseItem();
                        return;
                    } else {
                        return;
                    }
                case 22:
                    if (gameKey == FIRE) {
                        prepareGame();
                        this.state = 23;
                        return;
                    }
                    return;
                case 101:
                    if (gameKey == FIRE) {
                        this.state = 0;
                        // The help page and splash counter start again on the next visit.
                        this.splashTicks = 0;
                        this.pgIdx = 0;
                        return;
                    } else if (gameKey == DOWN) {
                        // Clamped between the first help page 0 and the last page 2.
                        this.pgIdx += this.pgIdx < 2 ? 1 : 0;
                        return;
                    } else if (gameKey == UP) {
                        this.pgIdx -= this.pgIdx > 0 ? 1 : 0;
                        return;
                    } else {
                        return;
                    }
                case 103:
                    if (gameKey == FIRE) {
                        this.state = 0;
                        return;
                    }
                    return;
                case 105:
                    if (gameKey == FIRE) {
                        this.state = 0;
                        return;
                    }
                    return;
                case 111:
                    handleScoreKey(gameKey);
                    return;
                case 333:
                    handleOptionsKey(gameKey);
                    return;
                case 444:
                    handlePlayerSetupKey(gameKey);
                    return;
                case 555:
                    handleHighScoreKey(gameKey);
                    return;
                default:
                    return;
            }
        } else {
            // Raw key codes: '#' or right soft key goes back, '*' or left soft key confirms
            switch (this.state) {
                case 9:
                    if (key == KEY_POUND || key == -7) {
                        this.state = 0;
                        return;
                    }
                    if (key == KEY_STAR || key == -6) {
                        // Marks the form as reached from a finished game with the last score, so
                        // its OK submits online; the country picker comes first.
                        this.scoreForm.setScoreMode(true, Tennis_N240_320.lastScore);
                        this.state = 10;
                        return;
                    }
                    return;
                case 104:
                    if (key == KEY_POUND || key == -7) {
                        this.state = 0;
                        return;
                    }
                    if (key == KEY_STAR || key == -6) {
                        // Text drawScores shows until scores arrive.
                        this.message = "Dang lay \u0111iem online...";
                        this.state = 111;
                        // The fetch runs on its own thread, so that the key handler returns and the
                        // message paints. Its result replaces any earlier list.
                        new Thread() {
                            public void run() {
                                GameScreen.this.scores = Resources.fetchScores();
                                // Shown only while scores is null, that is when the fetch failed.
                                GameScreen.this.message = "KHONG THE KET NOI";
                            }
                        }.start();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Scroll control for the score list: FIRE returns to the menu with the offset reset, and UP
     * and DOWN keep pgIdx in 0..5, so the five visible rows start at most at index 5.
     */
    protected final void handleScoreKey(int action) {
        if (action == FIRE) {
            this.state = 0;
            this.pgIdx = 0;
        } else if (action == UP) {
            if (this.pgIdx > 0) {
                this.pgIdx--;
            }
        } else if (action == DOWN && this.pgIdx < 5) {
            this.pgIdx++;
        }
    }

    public void paint(Graphics g) {
        // Clip covers the whole 240x320 screen before each state draws.
        g.setClip(0, 0, 240, 320);
        switch (this.state) {
            // Main and pause menus share drawMenu, which picks the list from the state passed in.
            case 0:
            case 12:
                drawBackground(g);
                drawMenu(g, this.state);
                return;
            case 3:
                drawStartPrompt(g);
                return;
            case 7:
                // Starting only from the PREFETCHED state avoids restarting on
                // every 60 ms paint while playing. When the music ends, the player returns to
                // PREFETCHED and starts again on the next paint.
                if (SoundState.enabled && this.music != null && this.music.getState() == Player.PREFETCHED) {
                    try {
                        this.music.start();
                    } catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
                drawIntro(g);
                return;
            case 8:
                // Decrements before drawing so the bar grows on each paint; drawLoadingBar
                // switches to state 7 when it reaches zero.
                this.splashTicks--;
                drawLoadingBar(g);
                return;
            case 9:
                drawResultPrompt(g);
                return;
            case 10:
                drawCountrySelect(g);
                return;
            case 11:
                drawGame(g);
                return;
            case 101:
                drawHelp(g);
                return;
            case 103:
                drawHighScores(g);
                return;
            case 104:
                drawOnlineInfo(g);
                return;
            case 105:
                drawInfo(g);
                return;
            case 111:
                drawScores(g);
                return;
            case 333:
                drawOptions(g);
                return;
            case 444:
                drawPlayerSetup(g);
                return;
            case 555:
                drawHighScoreTable(g);
                return;
            default:
                return;
        }
    }

    /**
     * Explains the online fetch; the "(*)" and "(#)" labels match the star and pound handling for
     * state 104.
     */
    private void drawOnlineInfo(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "Global Scorecard", 120, 50, this.titleImage);
        this.textBox.setText("", "Thoi gian cap nhat tuy thuoc vao mang va \u0111ien thoai ban dang su dung", 25);
        this.textBox.draw(g, 70, 10, 15, this.titleImage, this.smallImage);
        TextPainter.drawLabel(g, "TIEP TUC(*)", 44, 235, this.smallImage);
        TextPainter.drawLabel(g, "TRO LAI(#)", 205, 235, this.smallImage);
    }

    /**
     * Draws the score list in state 111, or the current message while scores is null.
     */
    protected final void drawScores(Graphics g) {
        drawHeader(g);
        if (this.scores != null) {
            // A white box with a black box inset by 2 px leaves a 2 px white frame.
            g.setColor(16777215);
            g.fillRect(40, 80, 160, 115);
            g.setColor(0);
            g.fillRect(42, 82, 156, 111);
            g.setColor(16777215);
            // Shows five rows starting at pgIdx, 18 px apart: at pgIdx 2 it draws entries 2 to 6
            // at y 100, 118, 136, 154 and 172; a null entry leaves its row blank but keeps the
            // divider.
            for (int i = 0; i < 5; i++) {
                if (this.scores[this.pgIdx + i] != null) {
                    TextPainter.drawLabel(g, this.scores[this.pgIdx + i], 120, 100 + (18 * i), this.smallImage);
                }
                g.drawLine(44, 96 + (18 * i), 195, 96 + (18 * i));
            }
            TextPainter.drawLabel(g, "TEN", 100, 87, this.smallImage);
            TextPainter.drawLabel(g, "Diem", 160, 87, this.smallImage);
            TextPainter.drawLabel(g, "KHONG", 60, 87, this.smallImage);
            TextPainter.drawTitle(g, "Global Score Card", 120, 50, this.textImage);
            // Scroll markers: "}" unless at the last offset 5, "{" unless at offset 0.
            if (this.pgIdx != 5) {
                TextPainter.drawLabel(g, "}", 120, 203, this.smallImage);
            }
            if (this.pgIdx != 0) {
                TextPainter.drawLabel(g, "{", 120, 198, this.smallImage);
                return;
            }
            return;
        }
        this.textBox.setText("", this.message, 25);
        this.textBox.draw(g, 50, 10, 15, null, this.smallImage);
    }

    /**
     * Asks whether to send the score; the labels match the star and pound handling for state 9.
     */
    private void drawResultPrompt(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "GUI DIEM", 120, 50, this.titleImage);
        this.textBox.setText("", "DIEM THI DAU. ", 25);
        this.textBox.draw(g, 50, 10, 15, this.titleImage, this.smallImage);
        TextPainter.drawLabel(g, "CO(*)", 40, 235, this.smallImage);
        TextPainter.drawLabel(g, "KHONG(#)", 204, 235, this.smallImage);
    }

    /**
     * Header plus an empty text box; keys in state 3 go to handleStartPromptKey.
     */
    protected void drawStartPrompt(Graphics g) {
        drawHeader(g);
        this.textBox.setText("", "", 25);
        this.textBox.draw(g, 30, 15, 13, this.cursorImage, this.smallImage);
    }

    /**
     * Cases follow o_menu order; resuming prepares the game before returning to state 11.
     */
    private void runPauseItem() {
        switch (this.o_idx) {
            case 0:
                prepareGame();
                this.state = 11;
                return;
            case 1:
                toggleSound();
                return;
            case 2:
                // returnToMenu runs before the state changes to 0.
                returnToMenu();
                this.state = 0;
                return;
            case 3:
                try {
                    this.midlet.destroyApp(true);
                    return;
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Cases follow menu order: start prompt, help, sound, online info, info, exit.
     */
    private void runMainItem() {
        switch (this.idx) {
            case 0:
                this.state = 3;
                return;
            case 1:
                this.state = 101;
                return;
            case 2:
                toggleSound();
                return;
            case 3:
                this.state = 104;
                return;
            case 4:
                this.state = 105;
                return;
            case 5:
                try {
                    this.midlet.destroyApp(true);
                    return;
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Flips sound globally and keeps the sound label of both menus (index 2 of menu, 1 of o_menu)
     * in step with the new flag.
     */
    private void toggleSound() {
        SoundState.enabled = !SoundState.enabled;
        if (SoundState.enabled) {
            this.menu[2] = "AM THANH TAT";
            this.o_menu[1] = "AM THANH TAT";
            return;
        }
        this.menu[2] = "AM THANH MO";
        this.o_menu[1] = "AM THANH MO";
    }

    /**
     * Fixed info page; FIRE in state 105 returns to the menu.
     */
    protected final void drawInfo(Graphics g) {
        drawHeader(g);
        g.drawImage(this.buttonImage, 120, 235, Graphics.HCENTER | Graphics.TOP);
        TextPainter.drawTitle(g, "THONG TIN", 120, 50, this.titleImage);
        this.textBox.setText("", "GAME TENIC DUOC TAI TU WAPSITE: http://games.example THE GIOI GIAI TRI VA DOWNLOAD. ", 25);
        this.textBox.draw(g, 40, 10, 14, this.titleImage, this.smallImage);
    }

    /**
     * Draws help page pgIdx: page 0 is one wrapped block, pages 1 and 2 stack four lines at y 40,
     * 75, 120 and 160, and the markers show which way further pages lie.
     */
    protected final void drawHelp(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "CACH CHOI", 120, 50, this.titleImage);
        if (this.pgIdx == 0) {
            this.textBox.setText("", "Hay chon 1 bai nhac minh thich va choi voi nhung nha vo \u0111ich . \u0110e tro thanh tay tenic chuyen nghiep ban hay chon vot tot nhat va co 3 loai san la co gach va \u0111at set", 30);
            TextPainter.drawLabel(g, "}", 120, 227, this.smallImage);
            this.textBox.draw(g, 40, 15, 13, this.cursorImage, this.smallImage);
        } else if (this.pgIdx == 1) {
            TextPainter.drawLabel(g, "}", 120, 227, this.smallImage);
            TextPainter.drawLabel(g, "{", 120, 221, this.smallImage);
            this.textBox.setText("", "BAM OK/5 DE DANH BONG", 30);
            this.textBox.draw(g, 40, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "-BAM OK/5 DE PHAT BONG.", 30);
            this.textBox.draw(g, 75, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "-BAM 1 DE DO BONG BEN TRAI", 30);
            this.textBox.draw(g, 120, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "-BAM 3 DE DO BONG BEN PHAI", 30);
            this.textBox.draw(g, 160, 15, 13, this.cursorImage, this.smallImage);
        } else if (this.pgIdx == 2) {
            TextPainter.drawLabel(g, "{", 120, 221, this.smallImage);
            this.textBox.setText("", "PHAT BONG-", 30);
            this.textBox.draw(g, 40, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "- BAM OK/5 DE DANH THANG.", 30);
            this.textBox.draw(g, 75, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "-BAM 1 DE DANH BEN TRAI", 30);
            this.textBox.draw(g, 120, 15, 13, this.cursorImage, this.smallImage);
            this.textBox.setText("", "-BAM 3 DE DANH BEN PHAI", 30);
            this.textBox.draw(g, 160, 15, 13, this.cursorImage, this.smallImage);
        }
        g.drawImage(this.buttonImage, 120, 235, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Draws a fixed top-five table in which each row shows its rank, "A" and "0"; no stored scores
     * are read.
     */
    private void drawHighScores(Graphics g) {
        drawHeader(g);
        g.drawImage(this.buttonImage, 120, 235, Graphics.HCENTER | Graphics.TOP);
        g.setColor(16777215);
        g.fillRect(40, 80, 160, 110);
        g.setColor(0);
        g.fillRect(42, 82, 156, 106);
        g.setColor(16777215);
        for (int i = 0; i < 5; i++) {
            TextPainter.drawLabel(g, new StringBuffer().append(i + 1).toString(), 60, 100 + (18 * i), this.smallImage);
            TextPainter.drawLabel(g, "0", 160, 100 + (18 * i), this.smallImage);
            TextPainter.drawLabel(g, "A", 100, 100 + (18 * i), this.smallImage);
            g.drawLine(44, 96 + (18 * i), 195, 96 + (18 * i));
        }
        TextPainter.drawLabel(g, "TEN", 100, 87, this.smallImage);
        TextPainter.drawLabel(g, "Diem", 160, 87, this.smallImage);
        TextPainter.drawLabel(g, "Top 5", 60, 87, this.smallImage);
        TextPainter.drawTitle(g, "\u0110IEM CAO", 120, 50, this.textImage);
    }

    /**
     * Draws the letter strip with the current group highlighted, then that group's countries with
     * the selected one drawn using cursorImage.
     */
    protected final void drawCountrySelect(Graphics g) {
        drawBackground(g);
        TextPainter.drawTitle(g, "CHON QUOC GIA", 120, 50, this.titleImage);
        // Only 21 letters fit on screen; the strip scrolls once the last letters are selected
        for (int i = 0; i < 21; i++) {
            if (this.countryH < 21) {
                if (i == this.countryH) {
                    TextPainter.drawTitle(g, this.alphabets[i], 18 + (i * 10), 70, this.titleImage);
                } else {
                    TextPainter.drawTitle(g, this.alphabets[i], 18 + (i * 10), 70, this.textImage);
                }
            } else if (i == 20) {
                TextPainter.drawTitle(g, this.alphabets[i + (this.countryH - 20)], 18 + (i * 10), 70, this.titleImage);
            } else {
                TextPainter.drawTitle(g, this.alphabets[i + (this.countryH - 20)], 18 + (i * 10), 70, this.textImage);
            }
        }
        // Countries are listed 13 px apart from y 90; the longest row, 12 entries, ends at y 233.
        for (int i2 = 0; i2 < this.countries[this.countryH].length; i2++) {
            if (i2 == this.countryIdx) {
                TextPainter.drawLabel(g, this.countries[this.countryH][i2], 120, 90 + (13 * i2), this.cursorImage);
            } else {
                TextPainter.drawLabel(g, this.countries[this.countryH][i2], 120, 90 + (13 * i2), this.smallImage);
            }
        }
    }

    /**
     * Uses the main menu and idx for state 0, and the pause menu and o_idx otherwise.
     */
    private void drawMenu(Graphics g, int state) {
        String[] menus = null;
        int index = 0;
        drawBackground(g);
        if (state == 0) {
            menus = this.menu;
            index = this.idx;
        } else {
            menus = this.o_menu;
            index = this.o_idx;
        }
        drawMenuItems(g, menus, index);
    }

    /**
     * Draws the splash on white with a progress bar 5 * (20 - splashTicks) px wide, so at 10 ticks
     * left it is 50 of 100 px, and at 0 it fills the 101 px outline.
     */
    private void drawLoadingBar(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, 240, 320);
        if (this.loading != null) {
            g.drawImage(this.loading, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0, 0, 0);
        g.drawRect(69, 309, 101, 9);
        g.setColor(255, 0, 0);
        g.fillRect(70, 310, 5 * (20 - this.splashTicks), 8);
        // At zero the intro state takes over and the loading image is released.
        if (this.splashTicks == 0) {
            this.state = 7;
            this.loading = null;
        }
    }

    /**
     * Draws the intro image while it is loaded; it is set to null when the intro is left.
     */
    private void drawIntro(Graphics g) {
        if (this.intro != null) {
            g.drawImage(this.intro, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Subclass hooks called by state: drawing for 11, 333, 444 and 555, keys for 3, 10, 11, 333,
     * 444 and 555, prepareGame when play starts or resumes, and returnToMenu from the pause menu.
     */
    protected abstract void drawBackground(Graphics graphics);

    protected abstract void drawHeader(Graphics graphics);

    protected abstract void drawMenuItems(Graphics graphics, String[] items, int selected);

    protected abstract void drawOptions(Graphics graphics);

    protected abstract void drawPlayerSetup(Graphics graphics);

    protected abstract void drawHighScoreTable(Graphics graphics);

    protected abstract void drawGame(Graphics graphics);

    protected abstract void prepareGame();

    protected abstract void returnToMenu();

    protected abstract void handleStartPromptKey(int key);

    protected abstract void handleOptionsKey(int key);

    protected abstract void handlePlayerSetupKey(int key);

    protected abstract void handleHighScoreKey(int key);

    protected abstract void handleGameKey(int key);
}
