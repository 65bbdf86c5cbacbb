import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class MatchTest {
    private TennisScreen screen = Phone.toMenu();

    // The ball is coming down within reach of the player's keys.
    private void waitForZone() {
        Phone.waitFor("the ball in the zone", () -> this.screen.ballSpeed > 0 && this.screen.ballY >= 250);
    }

    private static int laneKey(int lane) {
        return new int[] {Canvas.GAME_A, Canvas.FIRE, Canvas.GAME_B}[lane];
    }

    @Test
    public void playsAMatchToItsEnd() {
        Phone.choose("idx", 0);
        Phone.action(Canvas.FIRE);
        // DOWN picks GACH; UP from the best racket wraps to the last.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(11, this.screen.state);
        Assert.assertEquals(1, this.screen.settings.court);
        Assert.assertEquals(2, this.screen.settings.racket);
        Phone.playMatch();
        // The match ends on the third game of either side.
        Assert.assertEquals(3, Math.max(this.screen.games[0], this.screen.games[1]));
        Assert.assertTrue(Math.min(this.screen.games[0], this.screen.games[1]) < 3);
        int won = this.screen.pointsWon;
        Assert.assertTrue(won > 0);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(9, this.screen.state);
        Assert.assertEquals(won, Tennis_N240_320.lastScore);
        Phone.key('#');
        Assert.assertEquals(0, this.screen.state);
    }

    @Test
    public void keysInTheZoneReturnOrLoseAndAServeAwayWins() {
        Phone.toMatch();
        // The key of the ball's lane sends it back up that lane.
        Phone.action(Canvas.FIRE);
        waitForZone();
        int lane = this.screen.ballLane;
        Phone.action(laneKey(lane));
        Assert.assertTrue(this.screen.ballSpeed < 0);
        Assert.assertEquals(lane, this.screen.ballLane);
        Phone.waitFor("the end of the point", () -> this.screen.ballSpeed == 0);
        // Any other key gives the point to the opponent, and the next serve waits.
        int[] before = {this.screen.games[1], this.screen.points[1]};
        Phone.action(Canvas.FIRE);
        waitForZone();
        Phone.action(laneKey((this.screen.ballLane + 1) % 3));
        Assert.assertEquals(0, this.screen.ballSpeed);
        Assert.assertEquals(before[0] * 4 + before[1] + 1, this.screen.games[1] * 4 + this.screen.points[1]);
        // A serve to the far lane from the opponent wins the point.
        while (Phone.serveAway() == Canvas.FIRE) {
            Phone.playPoint(Canvas.FIRE);
        }
        int won = this.screen.pointsWon;
        Phone.playPoint(Phone.serveAway());
        Assert.assertEquals(won + 1, this.screen.pointsWon);
        leaveThroughPause();
    }

    @Test
    public void fourthPointWinsTheGameAndPauseKeepsTheScore() {
        Phone.toMatch();
        // A serve up the middle is returned, and a ball let pass is the opponent's point.
        for (int i = 0; i < 3; i++) {
            Phone.playPoint(Canvas.FIRE);
        }
        Assert.assertArrayEquals(new int[] {0, 3}, this.screen.points);
        Assert.assertArrayEquals(new int[] {0, 0}, this.screen.games);
        // A soft key pauses mid-point; TIEP TUC serves the point again with the score kept.
        Phone.action(Canvas.FIRE);
        Phone.key(-6);
        Assert.assertEquals(12, this.screen.state);
        Phone.choose("o_idx", 0);
        Assert.assertEquals(11, this.screen.state);
        Assert.assertEquals(0, this.screen.ballSpeed);
        Assert.assertArrayEquals(new int[] {0, 3}, this.screen.points);
        Phone.playPoint(Canvas.FIRE);
        Assert.assertArrayEquals(new int[] {0, 0}, this.screen.points);
        Assert.assertArrayEquals(new int[] {0, 1}, this.screen.games);
        leaveThroughPause();
        Assert.assertArrayEquals(new int[] {0, 0}, this.screen.games);
    }

    // VE MENU clears the match.
    private void leaveThroughPause() {
        Phone.key(-7);
        Assert.assertEquals(12, this.screen.state);
        Phone.choose("o_idx", 2);
        Assert.assertEquals(0, this.screen.state);
        Assert.assertEquals(0, this.screen.pointsWon);
    }
}
