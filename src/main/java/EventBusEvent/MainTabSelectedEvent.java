package EventBusEvent;

/**
 * Asks FDMainTabActivity to show a tab (0 to 4, as in setTabSelection).
 */
public class MainTabSelectedEvent {

    private int tab;

    public MainTabSelectedEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
