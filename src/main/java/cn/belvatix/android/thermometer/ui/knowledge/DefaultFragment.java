/*
 * Shows one category of knowledge articles in a RecyclerView. newInstance stores the category id
 * in the arguments, and onCreate reads it, defaulting to 1. The first onCreateView inflates the
 * layout and requests page 0 from PageManager. A successful response is cached per category,
 * shown, and given a KnowledgeScrollListener; a failed or missing response shows the cached list
 * instead. Later onCreateView calls reuse the inflated view. isTop lets a caller check whether the
 * list is scrolled to the top.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.ui.knowledge.adapter.KnowledgeAdapter;
import cn.belvatix.android.thermometer.ui.knowledge.widget.KnowledgeDecoration;
import cn.belvatix.android.thermometer.view.knowledge.controller.KnowledgeSharedPreferences;
import cn.belvatix.android.thermometer.view.knowledge.controller.PageManager;
import cn.belvatix.be.model.web.KnowledgeInfo;

import com.activeandroid.util.Log;
import com.basic.util.GsonUtil;
import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DefaultFragment extends Fragment {

    private static final String TAG = "DefaultFragment";

    /**
     * Used twice in the PageManager request, as its fourth and sixth arguments.
     */
    private static final int PageSize=8;

    private RecyclerView recyclerView;

    private View view;

    private LinearLayoutManager linearLayoutManager;

    private KnowledgeAdapter knowledgeAdapter;

    private int categoryFragmentId;

    private Context context;

    public static DefaultFragment newInstance(int categoryId) {
        DefaultFragment fragment = new DefaultFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId",categoryId);
        fragment.setArguments(args);
        return fragment;
    }
    public int getCategoryFragmentId(){
        return categoryFragmentId;
    }

    private List<KnowledgeInfo> data=new ArrayList<>();

    /**
     * Page index sent with the request and handed to KnowledgeScrollListener; clearKnowledgeList
     * resets it to 0, and nothing here raises it.
     */
    private int page=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            categoryFragmentId=getArguments().getInt("categoryId");
        }
        else {
            // Without arguments, e.g. when the fragment is not built through newInstance, category
            // 1 is shown.
            categoryFragmentId=1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field across onDestroyView, so inflation and the first load happen
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_page, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new KnowledgeDecoration(getContext(),1));
            // Stored before loadData because the request and its callbacks use this context.
            context=getContext();
            clearKnowledgeList();
            loadData();
        } else {
            // A View can have only one parent, so the kept view is detached from its old container
            // before the framework adds it to the new one.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void clearKnowledgeList(){
        data.clear();
        page=0;
        recyclerView.removeAllViews();
    }

    private void loadData(){
        getArticleFromServer(categoryFragmentId);
    }

    private void getArticleFromServer(final int categoryFragmentId){
        PageManager.getInstance().getKnowledgeInfo(context, categoryFragmentId, KnowledgeUtils.getLanguage(context),PageSize, page, PageSize,
                new ICallback<List<KnowledgeInfo>>() {
                    @Override
                    public void onResponse(List<KnowledgeInfo> body, Response response) {
                        if(response.isSuccessful()) {
                            // For category 0, a successful response is neither cached nor shown,
                            // and no scroll listener is added.
                            if(categoryFragmentId!=0) {
                                KnowledgeSharedPreferences.getInstance().setListKnowledgeInfo(context, categoryFragmentId, body);
                                refreshKnowledge(body);

                                // Added on every successful response, after refreshKnowledge, so
                                // the listener gets the adapter that was just created.
                                recyclerView.addOnScrollListener(new KnowledgeScrollListener(knowledgeAdapter, linearLayoutManager,page,context,categoryFragmentId));
                            }
                        } else {
                            Log.d(TAG,"Response not successful");
                            setLocalKnowledgeInfo(categoryFragmentId);
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG,"No response");
                        setLocalKnowledgeInfo(categoryFragmentId);
                    }
                });
    }

    private void setLocalKnowledgeInfo(int categoryId){
        // Reads the list cached for this category by an earlier success; if nothing valid is
        // cached, the parse gives null and the current list stays as it is.
        String jsonKnowledgeString = KnowledgeSharedPreferences.getInstance().getListKnowledgeInfo(context, categoryId);
        List<KnowledgeInfo> knowledgeInfo = GsonUtil.getGson().fromJson(jsonKnowledgeString, (new TypeToken<List<KnowledgeInfo>>() {
        }).getType());
        if (knowledgeInfo!=null){
            refreshKnowledge(knowledgeInfo);
        }
    }
    private void refreshKnowledge(List<KnowledgeInfo> body){
        // Every refresh rebuilds both the data list and the adapter instead of updating the old
        // adapter in place.
        clearKnowledgeList();
        for(KnowledgeInfo info : body){
            data.add(info);
        }
        knowledgeAdapter=new KnowledgeAdapter(context,data);
        recyclerView.setAdapter(knowledgeAdapter);
    }

    /**
     * Returns true only when the first attached child's top edge is at or below the top padding;
     * with no children or no RecyclerView it returns false.
     */
    public boolean isTop(){
        boolean flag=false;
        View topChildView;
        if(recyclerView!=null){
            topChildView = recyclerView.getChildAt(0);
            if(topChildView!=null){
                if (topChildView.getTop() >= recyclerView.getPaddingTop()){
                    flag = true;
                }
            }
        }else{
            Log.d(TAG,"Null recyclerView");
        }
        return flag;
    }

}
