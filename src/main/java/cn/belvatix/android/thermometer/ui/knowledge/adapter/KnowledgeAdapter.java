/*
 * Feeds a RecyclerView with article cards followed by one footer row that shows the loading state.
 * The list passed in is kept by reference, so addMoreItem appends to the caller's own list and
 * redraws everything. Binding a footer remembers its holder, and setFootText and
 * setFootTextDefault then change that holder's text. Those two methods therefore need the footer
 * to have been bound at least once.
 */
package cn.belvatix.android.thermometer.ui.knowledge.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.knowledge.widget.ArticleLayout;
import cn.belvatix.be.model.web.KnowledgeInfo;

import java.util.List;

public class KnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<KnowledgeInfo> knowledgeInfoList;
    private Context context;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Set only in onBindViewHolder for the footer, so it is null until the footer row has been
     * bound.
     */
    private FootHolder footHolder;

    public KnowledgeAdapter(Context context, List<KnowledgeInfo> knowledgeInfoList) {
        this.context = context;
        this.knowledgeInfoList = knowledgeInfoList;
    }


    /**
     * notifyDataSetChanged rebinds all rows, including the footer, and that resets the footer text
     * to the loading string.
     */
    public void addMoreItem(List<KnowledgeInfo> newDatas) {
        knowledgeInfoList.addAll(newDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. An empty list still yields 1 row, which is the footer
        // alone.
        return knowledgeInfoList.size() + 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is created for each of the two view types that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View layout = LayoutInflater.from(context).inflate(R.layout.recyclerview_item, parent, false);
            holder = new MyHolder(layout);
        } else if (viewType == TYPE_FOOTER) {
            View layout = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            holder = new FootHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Footer rows are excluded by the instanceof check, so position here always falls
            // inside the list.
            final KnowledgeInfo knowledgeInfo = knowledgeInfoList.get(position);
            ((MyHolder) holder).articleLayout.setData(knowledgeInfo);
            ((MyHolder) holder).articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click listener captures this row's KnowledgeInfo as a final local, so
                    // each recycled view opens the article it was last bound to.
                    BelvatixStatistics.onEvent("PageBlog_ButtonKnowledge_Click");

                    Intent intent = new Intent(context, FeoWebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL", knowledgeInfo.getContentSrc());
                    intent.putExtra("WEBVIEW_TITLE", knowledgeInfo.getTitle());
                    intent.putExtra("WEBVIEW_SUMMARY", knowledgeInfo.getSummary());
                    // The flags set here disable web sharing and the H5 bottom button and turn on
                    // the native bottom button. They also pass analytics event names for the web
                    // view screen to use.
                    intent.putExtra("WEBVIEW_SHARE", false);
                    intent.putExtra("ANALYTICS_LIKE", "PageArticle_ButtonLike_Click");
                    intent.putExtra("ANALYTICS_SHARE", "ArticleSharedSuccessful");
                    intent.putExtra("WEBVIEW_SHOW_H5_BOTTOM_BUTTON", false);
                    intent.putExtra("WEBVIEW_SHOW_NATIVE_BOTTOM_BUTTON", true);
                    intent.putExtra("id", knowledgeInfo.getId());

                    BelvatixStatistics.onEvent("PageArticle", knowledgeInfo.getId());
                    context.startActivity(intent);

                }
            });
        } else if (holder instanceof FootHolder) {
            // This keeps the latest bound footer holder and resets its text to loading each time
            // the footer is bound.
            footHolder = (FootHolder) holder;
            footHolder.tv.setText(context.getString(R.string.knowledge_loading_text));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, with 3 articles the count is 4, and
        // position 3 gives 3 + 1 == 4, which is TYPE_FOOTER.
        int dataItemCount = position + 1;
        if (dataItemCount == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ArticleLayout articleLayout;

        public MyHolder(View itemView) {
            super(itemView);
            articleLayout = (ArticleLayout) itemView.findViewById(R.id.article_item);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public FootHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
        }
    }

    /**
     * This throws if called before the footer was ever bound, because footHolder is still null.
     */
    public void setFootText() {
        footHolder.tv.setText(context.getString(R.string.knowledge_loading_complete));
    }

    public void setFootTextDefault() {
        footHolder.tv.setText(context.getString(R.string.knowledge_loading_text));
    }
}
