package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.fragment.ProjectListFragment1;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home / projects / investing tests (abstract: not run itself). */
public abstract class InvestBaseTest extends JobBase {

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in a row of a list. */
    static String row(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /** The first view under root that is of this type or shows this text. */
    static View find(View root, Object typeOrText) {
        if (typeOrText instanceof Class ? ((Class<?>) typeOrText).isInstance(root)
                : root instanceof TextView && typeOrText.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), typeOrText);
            if (v != null) return v;
        }
        return null;
    }

    /** A tap a moment after the last one (the screens drop taps within 500 ms of the last). */
    static void tap(View v) {
        pause();
        v.performClick();
        settle();
    }

    static void pause() {
        try {
            Thread.sleep(510); // they read the wall clock
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        return d.getWindow().getDecorView();
    }

    static String dialogText(int id) {
        return text(dialog(), id);
    }

    static void tapDialog(String button) {
        tap(find(dialog(), button));
    }

    /** The top window (a dialog or pop-up) holding a view with this id. */
    static View window(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id) != null) return views.get(i);
        }
        throw new AssertionError("no window shows " + id);
    }

    /** Opens the screen `from` started, as the system would, and waits for its requests. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The stand-in answers within the first frame, where a real network answers after it: it
        // waits (on its state) until the screen is up and laid out, its pager's tab fragments made.
        ActivityController<T> c = Robolectric.buildActivity(type, i);
        synchronized (field(server, "state")) {
            c.setup();
        }
        settle();
        return c.get();
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls a list down (refresh) or up (next page), as a finger would, and waits for the answer. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshBase<?> list, boolean down) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("listener");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener<View> l = (PullToRefreshBase.OnRefreshListener<View>) f.get(list);
        if (down) {
            l.onPullDownToRefresh((PullToRefreshBase<View>) list);
        } else {
            l.onPullUpToRefresh((PullToRefreshBase<View>) list);
        }
        settle();
    }

    /** The project tab of a started app; its loan tab shows first. */
    static MainActivity projects() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rb_project).performClick();
        settle();
        return main;
    }

    static PullToRefreshListView list(MainActivity main, Class<? extends Fragment> tab) {
        Fragment projects = main.getSupportFragmentManager().findFragmentByTag("tab1");
        return (PullToRefreshListView) tab(projects.getChildFragmentManager().getFragments(), tab)
                .findViewById(R.id.listview_project_project);
    }

    static View tab(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> tab) {
        return tab(a.getSupportFragmentManager().getFragments(), tab);
    }

    static View tab(List<Fragment> fragments, Class<? extends Fragment> tab) {
        for (Fragment f : fragments) {
            if (f.getClass() == tab) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }

    static ListView loans(MainActivity main) {
        return list(main, ProjectListFragment1.class).getRefreshableView();
    }

    /** The row of a list showing this project. */
    static int rowOf(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(row(rows, i, R.id.project_item_name))) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens a project from the loan tab, as a user taps its row. */
    static ProjectDetailActivity open(MainActivity main, String name) {
        ListView rows = loans(main);
        int row = rowOf(rows, name);
        pause();
        rows.performItemClick(null, row, row);
        return next(main, ProjectDetailActivity.class);
    }

    /** Quick invest: the wave of the project's row in the loan tab. */
    static void tapWave(MainActivity main, String name) {
        ListView rows = loans(main);
        rows.getAdapter().getView(rowOf(rows, name), null, rows).findViewById(R.id.sinking).performClick();
    }

    static InvestActivity quickInvest(MainActivity main, String name) {
        tapWave(main, name);
        return next(main, InvestActivity.class);
    }
}
