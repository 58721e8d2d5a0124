/*
 * A RelativeLayout that inflates the article card layout into itself and shows one KnowledgeInfo.
 * All three constructors store the context and inflate before any field is used, so setData works
 * on an instance made in code or from XML. setData writes the title, loads the thumbnail through
 * BelvatixImageUtils, and prints the click and like counts.
 */
package cn.belvatix.android.thermometer.ui.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.web.KnowledgeInfo;

import com.basic.util.BelvatixImageUtils;

public class ArticleLayout extends RelativeLayout {
    private ImageView articleIcon;
    private TextView articleName;
    //浏览量
    private TextView eyeNum;
    //喜欢人数
    private TextView likeNum;


    /**
     * This is kept separately for inflation and image loading in setData.
     */
    private Context context;

    public ArticleLayout(Context context) {
        super(context);
        this.context = context;
        initData();
    }

    public ArticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    public ArticleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
    }

    private void initData() {
        // The layout is attached with this as parent, so findViewById on this view locates its
        // children.
        View.inflate(context, R.layout.article_layout, this);
        articleIcon = (ImageView) findViewById(R.id.article_image);
        articleName = (TextView) findViewById(R.id.article_name);
        eyeNum = (TextView) findViewById(R.id.article_eye_number);
        likeNum = (TextView) findViewById(R.id.article_like_number);
    }

    public void setData(KnowledgeInfo knowledgeInfo) {
        articleName.setText(knowledgeInfo.getTitle());

        BelvatixImageUtils.load(context, knowledgeInfo.getThumbSrc(), articleIcon);

        // String.valueOf turns the count into text directly, with no formatting.
        eyeNum.setText(String.valueOf(knowledgeInfo.getClick()));
        likeNum.setText(String.valueOf(knowledgeInfo.getLike()));
    }
}
