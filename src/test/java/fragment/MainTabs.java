package fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import activity.FDMainTabActivity;
import support.AppTestSupport;

/** What the tab tests share: the main tabs opened as the demo client, and reading what they show. */
public final class MainTabs {

	/** Opens the main tabs logged in as the demo client, with the "tab" extra when given. */
	public static ActivityController<FDMainTabActivity> open(Integer tab) throws Exception {
		AppTestSupport.startServer(false);
		AppTestSupport.loginAsDemo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FDMainTabActivity.class);
		if (tab != null) {
			intent.putExtra("tab", tab);
		}
		ActivityController<FDMainTabActivity> controller = Robolectric.buildActivity(FDMainTabActivity.class, intent).setup();
		// the home tab's usage line needs its fragment attached: let it arrive before a test closes the tabs
		TextView usage = controller.get().findViewById(R.id.tv_appstatu);
		AppTestSupport.waitFor("the home tab's usage line", () -> usage.getText().length() > 0);
		return controller;
	}

	/** The one added fragment that is not hidden. */
	public static Fragment shown(FragmentManager fm) {
		AppTestSupport.waitFor("transactions", () -> true);
		Fragment shown = null;
		for (Fragment f : fm.getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				if (shown != null) {
					throw new AssertionError("two fragments show: " + shown + ", " + f);
				}
				shown = f;
			}
		}
		return shown;
	}

	/** The font icon an ImageView draws (an Iconify IconDrawable), e.g. icon_like2 for a full heart. */
	public static Object icon(ImageView view) throws Exception {
		Field field = view.getDrawable().getClass().getDeclaredField("icon");
		field.setAccessible(true);
		return field.get(view.getDrawable());
	}

	/** Calls a method of a WebView's JavaScript interface as the page's script does. */
	public static void callJs(Object bridge, String name, Object... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no method " + name);
	}
}
