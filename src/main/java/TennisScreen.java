import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tennis game on GameScreen's state machine: its art, the choice of court and racket, and
 * the match itself, which moves one step per paint.
 */
public class TennisScreen extends GameScreen {
    private static final String[] COURTS = {"CO", "GACH", "DAT SET"};
    private static final String[] RACKETS = {"VOT VANG", "VOT BAC", "VOT DONG"};
    private static final int[] COURT_COLORS = {0x339933, 0x3366AA, 0xCC6633};
    // Ball speed in px per paint, CO fastest; the player's shots add 2 - racket, so the best
    // racket (0) hits the fastest.
    private static final int[] COURT_SPEEDS = {7, 6, 5};
    private static final String[] POINT_NAMES = {"0", "15", "30", "40"};
    // The x of the left, middle and right lanes, and the opponent's and the player's lines.
    private static final int[] LANES = {60, 120, 180};
    private static final int TOP_Y = 60;
    private static final int PLAYER_Y = 280;
    // The player may return the ball this many px before the line.
    private static final int ZONE = 30;
    // At 2 px a paint the opponent covers the 60 px to the next lane in time for any shot, but
    // not the 120 px to the far lane.
    private static final int OPPONENT_SPEED = 2;
    private static final int REACH = 20;

    private Random random = new Random();
    // Index 0 is the player, 1 the opponent.
    int[] points = new int[2];
    int[] games = new int[2];
    int pointsWon;
    int ballLane;
    int ballY;
    // Negative while the ball flies to the opponent, positive on its way back, 0 while the
    // serve waits.
    int ballSpeed;
    int playerLane;
    int opponentX = LANES[1];

    public TennisScreen(Tennis_N240_320 midlet) {
        super(midlet);
        try {
            this.textImage = Image.createImage("/graphics/font.png");
            this.titleImage = Image.createImage("/graphics/font_highlight.png");
            this.buttonImage = Image.createImage("/graphics/button.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.smallImage = this.textImage;
        this.cursorImage = this.titleImage;
    }

    protected void drawBackground(Graphics g) {
        g.setColor(0x003366);
        g.fillRect(0, 0, 240, 320);
    }

    protected void drawHeader(Graphics g) {
        drawBackground(g);
        g.setColor(0x339933);
        g.fillRect(0, 0, 240, 30);
        TextPainter.drawTitle(g, "TENNIS", 120, 21, this.titleImage);
    }

    protected void drawMenuItems(Graphics g, String[] items, int selected) {
        for (int i = 0; i < items.length; i++) {
            TextPainter.drawLabel(g, items[i], 120, 100 + (25 * i), i == selected ? this.titleImage : this.textImage);
        }
    }

    protected void drawOptions(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "CHON SAN", 120, 50, this.titleImage);
        drawMenuItems(g, COURTS, this.settings.court);
    }

    protected void drawPlayerSetup(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "CHON VOT", 120, 50, this.titleImage);
        drawMenuItems(g, RACKETS, this.settings.racket);
    }

    protected void drawHighScoreTable(Graphics g) {
        drawHeader(g);
        TextPainter.drawTitle(g, "KET QUA", 120, 50, this.titleImage);
        g.setColor(0xFFFFFF);
        g.fillRect(40, 80, 160, 64);
        g.setColor(0);
        g.fillRect(42, 82, 156, 60);
        TextPainter.drawLabel(g, "BAN", 90, 88, this.smallImage);
        TextPainter.drawLabel(g, String.valueOf(this.games[0]), 160, 88, this.smallImage);
        TextPainter.drawLabel(g, "MAY", 90, 106, this.smallImage);
        TextPainter.drawLabel(g, String.valueOf(this.games[1]), 160, 106, this.smallImage);
        TextPainter.drawLabel(g, "DIEM", 90, 124, this.smallImage);
        TextPainter.drawLabel(g, String.valueOf(this.pointsWon), 160, 124, this.smallImage);
        g.drawImage(this.buttonImage, 120, 235, Graphics.HCENTER | Graphics.TOP);
    }

    protected void drawGame(Graphics g) {
        step();
        drawBackground(g);
        g.setColor(COURT_COLORS[this.settings.court]);
        g.fillRect(30, TOP_Y - 10, 180, PLAYER_Y - TOP_Y + 20);
        g.setColor(0xFFFFFF);
        g.drawRect(30, TOP_Y - 10, 180, PLAYER_Y - TOP_Y + 20);
        g.drawLine(30, TOP_Y + 50, 210, TOP_Y + 50);
        g.drawLine(30, PLAYER_Y - 50, 210, PLAYER_Y - 50);
        g.drawLine(120, TOP_Y + 50, 120, PLAYER_Y - 50);
        g.fillRect(24, (TOP_Y + PLAYER_Y) / 2 - 1, 192, 3);
        g.setColor(0xCC0000);
        g.fillRect(this.opponentX - 8, TOP_Y - 26, 16, 20);
        g.setColor(0x0000CC);
        g.fillRect(LANES[this.playerLane] - 8, PLAYER_Y + 4, 16, 20);
        g.setColor(0xFFFF00);
        g.fillArc(LANES[this.ballLane] - 4, this.ballY - 4, 8, 8, 0, 360);
        TextPainter.drawLabel(g, scoreText("BAN ", 0), 60, 4, this.smallImage);
        TextPainter.drawLabel(g, scoreText("MAY ", 1), 180, 4, this.smallImage);
    }

    // Games, then the points of the running game: "BAN 1 (15)".
    private String scoreText(String who, int side) {
        return new StringBuffer().append(who).append(this.games[side]).append(" (").append(POINT_NAMES[this.points[side]]).append(")").toString();
    }

    /**
     * One step of the match: the ball flies on and the opponent walks towards its lane. Both
     * wait for the serve, so a serve away from where the opponent stands can win the point.
     */
    private void step() {
        if (this.ballSpeed == 0) {
            return;
        }
        int target = LANES[this.ballLane];
        if (this.opponentX < target) {
            this.opponentX = Math.min(this.opponentX + OPPONENT_SPEED, target);
        } else {
            this.opponentX = Math.max(this.opponentX - OPPONENT_SPEED, target);
        }
        this.ballY += this.ballSpeed;
        if (this.ballSpeed < 0 && this.ballY <= TOP_Y) {
            if (Math.abs(this.opponentX - target) > REACH) {
                scorePoint(0);
            } else {
                this.ballLane = this.random.nextInt(3);
                this.ballSpeed = COURT_SPEEDS[this.settings.court];
            }
        } else if (this.ballSpeed > 0 && this.ballY > PLAYER_Y) {
            scorePoint(1);
        }
    }

    /**
     * Points count 0, 15, 30, 40: the fourth point wins the game and the third game the match.
     */
    private void scorePoint(int side) {
        if (side == 0) {
            this.pointsWon++;
        }
        this.points[side]++;
        if (this.points[side] == 4) {
            this.points[0] = 0;
            this.points[1] = 0;
            this.games[side]++;
            if (this.games[side] == 3) {
                this.state = 555;
                return;
            }
        }
        prepareGame();
    }

    protected void prepareGame() {
        this.ballLane = 1;
        this.ballY = PLAYER_Y;
        this.ballSpeed = 0;
        this.playerLane = 1;
    }

    protected void returnToMenu() {
        this.points = new int[2];
        this.games = new int[2];
        this.pointsWon = 0;
        this.opponentX = LANES[1];
    }

    protected void handleStartPromptKey(int key) {
        if (key == FIRE) {
            this.state = 333;
        }
    }

    // UP and DOWN move through three choices, wrapping.
    private int moveChoice(int key, int choice) {
        if (key == UP) {
            return (choice + 2) % 3;
        }
        return key == DOWN ? (choice + 1) % 3 : choice;
    }

    protected void handleOptionsKey(int key) {
        // GameScreen also calls this for every key of the country screen (state 10).
        if (this.state != 333) {
            return;
        }
        this.settings.court = moveChoice(key, this.settings.court);
        if (key == FIRE) {
            this.state = 444;
        }
    }

    protected void handlePlayerSetupKey(int key) {
        this.settings.racket = moveChoice(key, this.settings.racket);
        if (key == FIRE) {
            prepareGame();
            this.state = 11;
        }
    }

    protected void handleHighScoreKey(int key) {
        if (key == FIRE) {
            Tennis_N240_320.lastScore = this.pointsWon;
            returnToMenu();
            this.state = 9;
        }
    }

    /**
     * Gets Canvas game actions or raw key codes: FIRE/5 plays the middle lane, GAME_A/1 the left
     * and GAME_B/3 the right; either soft key pauses.
     */
    protected void handleGameKey(int key) {
        if (key == -6 || key == -7) {
            this.state = 12;
            return;
        }
        int lane;
        if (key == GAME_A || key == KEY_NUM1) {
            lane = 0;
        } else if (key == FIRE || key == KEY_NUM5) {
            lane = 1;
        } else if (key == GAME_B || key == KEY_NUM3) {
            lane = 2;
        } else {
            return;
        }
        this.playerLane = lane;
        int shot = -(COURT_SPEEDS[this.settings.court] + 2 - this.settings.racket);
        if (this.ballSpeed == 0) {
            this.ballLane = lane;
            this.ballSpeed = shot;
        } else if (this.ballSpeed > 0 && this.ballY >= PLAYER_Y - ZONE) {
            // In the zone, the key of the ball's lane sends it back up; any other loses the point.
            if (lane == this.ballLane) {
                this.ballSpeed = shot;
            } else {
                scorePoint(1);
            }
        }
    }
}
