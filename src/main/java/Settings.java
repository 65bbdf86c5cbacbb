/**
 * The match options chosen before play. court: 0 CO, 1 GACH, 2 DAT SET; racket: 0 is the best.
 */
public class Settings {
    int court;
    int racket;
}
