/*
 * Shows a micro class's slides as pages in a ViewPager with a circle indicator, and offers an add
 * button that opens a photo picker for more slides. Setting the class id fetches its slide list. A
 * non-empty list is appended and laid out, and the pager then jumps to the page of the slide index
 * last saved for that class. Each slide cell reports a send back here; the index is recorded and
 * passed on to the listener set from outside. Hiding the preview saves that index so the next load
 * can restore the page.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassStorage;
import cn.belvatix.android.thermometer.sys.widgets.adapter.ViewPagerAdapter;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoPicker;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.microclass.MicroClassPpt;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MicroClassSlidePreview extends LinearLayout implements View.OnClickListener, MicroClassSlideCell.SendPptListen {

    /**
     * One page view per group of slides; the adapter wraps this list, and setContent clears and
     * refills it.
     */
    private List<View> viewList = new LinkedList<>();
    private List<MicroClassPpt> pptList = new LinkedList<>();
    private ViewPager pager;
    private CirclePageIndicatorAdapter adapter;
    private Activity activity;
    /**
     * Index of the slide last sent; -1 until a cell reports a send or a saved index is loaded for
     * the class.
     */
    private int sentIndex = -1;
    private ImageView addImageIcon;
    private ViewGroup addPptContainer;
    private int mcId;
    /**
     * Cells from every page built by setContent, each wired to report sends to this view.
     */
    private List<MicroClassSlideCell> cells = new ArrayList<>();

    public MicroClassSlidePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.micro_class_slide_preview, this);

        init();
    }

    private void init() {
        addPptContainer = (ViewGroup) findViewById(R.id.addPptContainer);
        addPptContainer.setOnClickListener(this);
        addImageIcon = (ImageView) findViewById(R.id.addIcon);
        addImageIcon.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.bonusDetailpager);
        adapter = new CirclePageIndicatorAdapter(viewList);
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.bonusDetailPageIndicator);
        indicator.setViewPager(pager);
        indicator.setRadius(CommonUtil.dpToPx(3));
        indicator.setPageColor(CommonUtil.getColor(getContext(),R.color.slide_indicator_unselected_color));
        indicator.setFillColor(CommonUtil.getColor(getContext(),R.color.slide_indicator_selected_color));
    }

    /**
     * Failures are ignored. On success an empty list shows the large add area and hides the small
     * add icon. A non-empty list is appended without keeping the current position, and the index
     * saved for this mcId then picks the page.
     */
    private void initPptInfo() {
        //获取PPT列表信息
        MicroClassManager.getInstance().getPptList(getContext(), UserBusinessManager.getInstance().getUserId(), mcId, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    List<MicroClassPpt> serList = (List<MicroClassPpt>) obj;
                    if (serList == null || serList.size() == 0) {
                        addPptContainer.setVisibility(VISIBLE);
                        addImageIcon.setVisibility(View.GONE);
                    } else {
                        addPpt(serList, false);
                        sentIndex = MicroClassStorage.getInstance().getPreviewPptIndex(getContext(), mcId);
                        setSlidePosition(sentIndex);
                    }
                }
            }
        });
    }

    /**
     * Maps a slide index to a page and clamps it to the last page. For example, index -1 (nothing
     * sent yet) gives 0 / SLIDE_PER_PAGE = page 0, and an index past the built pages lands on the
     * last page.
     */
    private void setSlidePosition(int index) {
        if (pptList != null) {
            // six slides per page
            int pageNo = (index + 1) / Constants.SLIDE_PER_PAGE;
            if (pageNo > adapter.getCount() - 1) {
                pageNo = adapter.getCount() - 1;
            }
            pager.setCurrentItem(pageNo);
        }
    }


    /**
     * Rebuilds every page from the full list. Any non-empty list hides the add area and shows the
     * icon, and reaching MAX_SLIDE_COUNT hides the icon so no more can be picked. Each slide's id
     * is overwritten with its position in the list.
     */
    public void setContent(List<MicroClassPpt> pptList, boolean keepCurPos) {
        if (pptList.size() != 0) {
            addPptContainer.setVisibility(View.GONE);
            addImageIcon.setVisibility(VISIBLE);
        }
        if (pptList.size() >= Constants.MAX_SLIDE_COUNT) {
            addImageIcon.setVisibility(View.GONE);
        }

        List<MicroClassPpt> singlePageList = new ArrayList<>();
        int i = 0;
        viewList.clear();
        for (MicroClassPpt microClassPpt : pptList) {
            microClassPpt.setId(i);
            singlePageList.add(microClassPpt);
            // Closes a page when it holds SLIDE_PER_PAGE slides or the list ends. With six per
            // page and eight slides, pages close at i = 5 and i = 7, giving pages of six and two.
            if (i % Constants.SLIDE_PER_PAGE == Constants.SLIDE_PER_PAGE - 1 || i == pptList.size() - 1) {
                MicroClassSlidePageView pageView = new MicroClassSlidePageView(getContext(), null);
                List<MicroClassSlideCell> pageCells = pageView.setContent(singlePageList, pptList, activity);
                for (MicroClassSlideCell cell : pageCells) {
                    cell.setSendPptListen(this);
                }
                cells.addAll(pageCells);
                viewList.add(pageView);
                // A fresh list is started because the finished one now belongs to the page view.
                singlePageList = new ArrayList<>();
            }
            i++;
        }

        // A new adapter is set so the pager picks up the refilled viewList.
        adapter = new CirclePageIndicatorAdapter(viewList);
        pager.setAdapter(adapter);
        // When keepCurPos is true the last page is shown, where newly appended slides end up;
        // otherwise the page of sentIndex is shown.
        if (!keepCurPos) {
            setSlidePosition(sentIndex);
        } else {
            pager.setCurrentItem(viewList.size() - 1);
        }
    }

    @Override
    public void sendPpt(int index) {
        // Kept so showPreview can save it and later restore the page.
        sentIndex = index;
        if (sendPptListen != null) {
            sendPptListen.sendPpt(index);
        }
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.addIcon || id == R.id.addPptContainer) {
                BelvatixPhotoPicker.builder()
                        .setPhotoCount(Constants.MAX_SLIDE_COUNT - getCurSize())
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .start(activity);
            }
        }
    }

    public int getMcId() {
        return mcId;
    }

    /**
     * The fetched list builds pages that receive the current activity field, so setActivity
     * belongs before this call.
     */
    public void setMcId(int mcId) {
        this.mcId = mcId;
        initPptInfo();
    }

    private int getCurSize() {
        return pptList != null && pptList.size() != 0 ? pptList.size() : 0;
    }

    /**
     * Appends rather than replaces, then lays out the whole accumulated list again.
     */
    public void addPpt(List<MicroClassPpt> ppts, boolean keepCurPos) {
        pptList.addAll(ppts);
        setContent(pptList, keepCurPos);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Showing moves to the page of the last sent slide; hiding stores that index for this mcId.
     */
    public void showPreview(boolean show){
        if(show){
            setSlidePosition(sentIndex);
        }else{
            MicroClassStorage.getInstance().setPreviewPptIndex(getContext(),sentIndex,mcId);
        }
    }

    private MicroClassSlideCell.SendPptListen sendPptListen;

    public void setSendPptListen(MicroClassSlideCell.SendPptListen sendPptListen) {
        this.sendPptListen = sendPptListen;
    }

    class CirclePageIndicatorAdapter extends ViewPagerAdapter {
        public CirclePageIndicatorAdapter(List<View> list) {
            super(list);
        }

    }
}
