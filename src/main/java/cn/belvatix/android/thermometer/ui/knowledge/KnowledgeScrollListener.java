package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.ui.knowledge.adapter.KnowledgeAdapter;
import cn.belvatix.android.thermometer.view.knowledge.controller.PageManager;
import cn.belvatix.be.model.web.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page of articles for one category when the list comes to rest on its last row.
 */
public class KnowledgeScrollListener extends RecyclerView.OnScrollListener {
    private static final int PageSize = 8;
    private KnowledgeAdapter knowledgeAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int lastVisibleItem = 0;
    private int page;
    private boolean reachedEnd = false;
    private Context context;
    private int fragmentId;

    public KnowledgeScrollListener(KnowledgeAdapter knowledgeAdapter, LinearLayoutManager linearLayoutManager, int page, Context context, int fragmentId) {
        this.knowledgeAdapter = knowledgeAdapter;
        this.linearLayoutManager = linearLayoutManager;
        this.page = page;
        this.context = context;
        this.fragmentId = fragmentId;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the footer row is left when lastVisibleItem + 1 equals the item count. reachedEnd set
        // means the last page was already reached, so no request is sent.
        if(newState == RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1 == knowledgeAdapter.getItemCount() && !reachedEnd){
            addMoreKnowledge();
            knowledgeAdapter.setFootTextDefault();
        }
        if(newState == RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1 == knowledgeAdapter.getItemCount() && reachedEnd){
            knowledgeAdapter.setFootText();
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
    }

    private void addMoreKnowledge() {
        // The page number is raised before the request and lowered again on failure, so a failed
        // page is asked for again on the next scroll.
        page++;
        PageManager.getInstance().getKnowledgeInfo(context, fragmentId, KnowledgeUtils.getLanguage(context), PageSize, page, PageSize, new ICallback<List<KnowledgeInfo>>() {

            @Override
            public void onResponse(List<KnowledgeInfo> body, Response response) {
                if (response.isSuccessful()) {
                    addMoreKnowledge(body);
                } else {
                    page--;
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                page--;
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addMoreKnowledge(List<KnowledgeInfo> body) {
        reachedEnd = false;
        List<KnowledgeInfo> newData = new ArrayList<>();
        for (KnowledgeInfo info : body) {
            newData.add(info);
        }
        // A page shorter than PageSize is taken as the end. With PageSize 8, a reply of 5 items
        // sets reachedEnd and stops further loading.
        if(newData.size()<PageSize){
            reachedEnd = true;
            knowledgeAdapter.setFootText();
        }
        knowledgeAdapter.addMoreItem(newData);
        if(reachedEnd){
            knowledgeAdapter.setFootText();
        }else {
            knowledgeAdapter.setFootTextDefault();
        }
    }

}
