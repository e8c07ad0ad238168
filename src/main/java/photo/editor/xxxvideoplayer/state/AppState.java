/*
 * Holds process-wide static state: a loading flag, a page number starting at 1, paths, a query and
 * a counter.
 */
package photo.editor.xxxvideoplayer.state;

import java.util.ArrayList;

public class AppState {

    public static boolean loading = false;
    public static int page = 1;
    public static ArrayList<String> paths = new ArrayList<>();
    public static String query = "";


    public static int count = 0;
}
