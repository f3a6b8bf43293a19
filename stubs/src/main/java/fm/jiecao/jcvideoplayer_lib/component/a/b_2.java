package fm.jiecao.jcvideoplayer_lib.component.a;

/**
 * Stand-in for the phone's video player library (fm.jiecao.jcvideoplayer_lib, the app's own
 * build) page tracker, under the names the app calls: the app tells it which tab of the find page
 * shows (az); nothing plays here, so nothing follows from it.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 Wv() {
        return instance;
    }

    public void az(int page) {
    }
}
