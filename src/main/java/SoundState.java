/**
 * The sound switch shared by both menus and the intro music.
 */
public class SoundState {
    static boolean enabled;
}
