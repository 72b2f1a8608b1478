/*
 * Keeps a stack of fragments stacked in mainFrame, mirrored by historyFragment, whose last element
 * every method treats as the visible one. The push methods add a fragment on top unless the top
 * already has the same class. replaceFragment adds one and removes the one below it after 700 ms,
 * so the new fragment slides in over it. popFragment removes the top or finishes the activity when
 * only one is left. setFragment and backToFirst shrink the stack to a single entry. The list must
 * be changed in step with each transaction, or later calls will act on the wrong fragment.
 */
package fr.cyralin.grandeecole.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import fr.cyralin.grandeecole.R;

import java.util.ArrayList;

public class GECustomActivity extends FragmentActivity {
    /**
     * Created in onCreate. The push methods read its last element, so it must hold at least one
     * fragment before they are called.
     */
    public ArrayList<Fragment> historyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyFragment = new ArrayList<>();
    }

    public void removeFragment(Fragment previousFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.remove(previousFragment);
        // Removal happens by identity, so the rest of the history keeps its order.
        historyFragment.remove(previousFragment);

        // Called 700 ms after a replace, when the activity's state may already be saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back pops with animation and finishes the activity once only one fragment is left.
        popFragment(true);
    }

    /**
     * Compares class names, so pushing a second fragment of the top's class does nothing at all.
     */
    public void pushFragment(Fragment newFragment, boolean isAnimation) {

        if (!historyFragment.get(historyFragment.size() - 1).getClass().getName().contentEquals(newFragment.getClass().getName())) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            if (isAnimation) {
                fragmentTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
            }

            fragmentTransaction.add(R.id.mainFrame, newFragment);
            fragmentTransaction.commit();
            historyFragment.add(newFragment);
        }
    }

    /**
     * Unlike the push methods, this one has no same-class check.
     */
    public void replaceFragment(Fragment newFragment, boolean isAnimation) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (isAnimation) {
            fragmentTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
        }

        fragmentTransaction.add(R.id.mainFrame, newFragment);
        fragmentTransaction.commit();

        historyFragment.add(newFragment);

        if (historyFragment != null && historyFragment.size() > 1) {
            // The old fragment is removed 700 ms later, so the new one animates in over it. It is
            // kept when it is on top again by then, because back popped the new one.
            final Fragment previousFragment = historyFragment.get(historyFragment.size() - 2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: history [A, B] and then a back press gives [A]. A is now the last
                    // entry, so it is kept.
                    if (historyFragment.indexOf(previousFragment) != historyFragment.size() - 1)
                        removeFragment(previousFragment);
                }
            }, 700);
        }
    }

    /**
     * Removes every fragment above index 0 in one transaction, then resets the list to that first
     * one.
     */
    public void backToFirst(boolean isAnimation) {

        if (historyFragment.size() > 1) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            if (isAnimation) {
                fragmentTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
            }

            for (int i = historyFragment.size() - 1; i > 0; i--) {
                fragmentTransaction.remove(historyFragment.get(i));
            }

            Fragment firstFragment = historyFragment.get(0);
            historyFragment.clear();
            historyFragment.add(firstFragment);
            fragmentTransaction.commit();

            if (historyFragment.size() > 0) {
                // onResume is called by hand because the first fragment was only covered, so
                // removing the ones above it gives it no lifecycle call.
                historyFragment.get(historyFragment.size() - 1).onResume();
            }
        }

    }

    /**
     * Example: [A, B] and then pushing C gives [A, B, C], and 700 ms later A and B are removed,
     * leaving [C]. If the top already has C's class, nothing is added, but the others are still
     * removed.
     */
    public void pushFragmentAndRemoveOther(Fragment newFragment, boolean isAnimation) {

        if (!historyFragment.get(historyFragment.size() - 1).getClass().getName().contentEquals(newFragment.getClass().getName())) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            if (isAnimation) {
                fragmentTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
            }

            fragmentTransaction.add(R.id.mainFrame, newFragment);
            fragmentTransaction.commit();
            historyFragment.add(newFragment);
        }

        Handler handler = new Handler();

        if (historyFragment.size() > 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The last entry is read when the delay ends, so it is whatever fragment is on
                    // top at that moment.
                    Fragment lastFragment = historyFragment.get(historyFragment.size() - 1);


                    for (int i = 0; i <= historyFragment.size() - 1; i++) {
                        if (i != historyFragment.size() - 1) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.remove(historyFragment.get(i));
                            // Each removal is its own transaction, allowing state loss because it
                            // runs after a delay.
                            fragmentTransaction.commitAllowingStateLoss();
                        }

                    }

                    historyFragment.clear();
                    historyFragment.add(lastFragment);
                }
            }, 700);

        }
    }

    /**
     * replace drops every fragment in mainFrame, and the list is reset to match.
     */
    public void setFragment(Fragment newFragment, boolean isAnimation) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (isAnimation) {
            fragmentTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
        }

        fragmentTransaction.replace(R.id.mainFrame, newFragment);

        fragmentTransaction.commit();
        historyFragment.clear();
        historyFragment.add(newFragment);
    }

    public void popFragment(boolean isAnimation) {

        if (historyFragment.size() > 1) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            if (isAnimation) {
                fragmentTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
            }

            // The top is removed from both the transaction and the list before the one below is
            // resumed by hand.
            fragmentTransaction.remove(historyFragment.get(historyFragment.size() - 1));
            historyFragment.remove(historyFragment.size() - 1);
            fragmentTransaction.commit();

            if (historyFragment.size() > 0) {
                historyFragment.get(historyFragment.size() - 1).onResume();
            }
        } else {
            finish();
        }
    }
}
