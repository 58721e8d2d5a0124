/*
 * A base fragment for subclasses that keep their inflated view in the view field. onCreateView
 * reuses that cached view after detaching it from any earlier parent, and returns null when none
 * is cached. onResume reapplies the language setting before the normal resume. initActionBar swaps
 * the host activity's toolbar contents or hides the toolbar.
 */
package cn.belvatix.android.thermometer.sys.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.basic.controller.LanguageManager;

public class BelvatixFragment extends Fragment {

    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if(view !=null){
            // A view that still has a parent cannot be added to a new container, so it is detached
            // first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
            v = view;
        }
        return v;
    }

    @Override
    public void onResume() {
        // This runs before super.onResume, so the language is applied before the rest of the
        // resume logic.
        LanguageManager.getInstance().onAttach(getContext());
        super.onResume();
    }

    /**
     * @param layoutId toolbar视图布局
     */
    protected void initActionBar(int layoutId){
        // The host activity's layout must contain R.id.toolbar.
        ViewGroup toolbar = (ViewGroup) getActivity().findViewById(R.id.toolbar);
        // A positive id replaces the toolbar's children with that layout; 0 or a negative id hides
        // the toolbar.
        if(layoutId >0){
            toolbar.setVisibility(View.VISIBLE);
            toolbar.removeAllViews();
            View.inflate(getActivity(), layoutId, toolbar);
        }else{
            toolbar.setVisibility(View.GONE);
        }
    }
}
