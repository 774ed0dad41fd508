package com.dalvevel.shuqian;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.fragment.ProjectListFragment1;

import java.util.List;

/** Helpers of the home / projects / investing tests (abstract: not run itself). */
public abstract class InvestBaseTest extends JobBase {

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

    static void tapDialog(String button) {
        tap(find(dialog(), button));
    }

    /** The project tab of a started app; its loan tab shows first. */
    static MainActivity projects() {
        return openTab(R.id.rb_project);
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
        tapRow(rows, rowOf(rows, name));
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
