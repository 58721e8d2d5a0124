/*
 * RecyclerView adapter that displays a list of message models it shares with the caller. Every new
 * row inflates micro_class_message and asks the factory for a group holder, which is initialised
 * on that row view. Each bind resets the group holder and builds a new MicroClassMessageView,
 * passing it the model, class information, group holder, screen width and action. addItem appends
 * or prepends to the same list, and neither overload notifies the adapter.
 */
package cn.belvatix.android.thermometer.microclass.ui.recyclefragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import java.util.List;

public class McMessageViewAdapter extends RecyclerView.Adapter<McMessageViewAdapter.MyViewHolder> {
    /**
     * Held by reference, so changes the owning fragment makes to its list are seen here, and
     * addItem changes the caller's list.
     */
    private List<MicroClassMessageModel> messageModels;
    private MicroClassInformation microClassInformation;
    private int screenWidth;
    private IMcViewHolderFactory viewHolderFactory;
    private Context context;
    private MicroClassMessageView.IMicroClassMessageAction action;

    // 工厂
    public interface IMcViewHolderFactory {
        /**
         * McViewHolderFactory returns null when nothing is registered or when a holder class
         * cannot be created.
         */
        McGroupViewHolder create();
    }

    public interface IMcMessageViewHolder {
        void init(View view);

        void reset();
    }

    // 构造
    public McMessageViewAdapter(Context mContext, IMcViewHolderFactory mViewHolderFactory, List<MicroClassMessageModel> mMessageModelList, MicroClassInformation mMicroClassInformation,
                                int screenWidth, MicroClassMessageView.IMicroClassMessageAction action) {
        context = mContext;
        viewHolderFactory = mViewHolderFactory;
        messageModels = mMessageModelList;
        microClassInformation = mMicroClassInformation;
        this.screenWidth = screenWidth;
        this.action = action;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.micro_class_message, parent, false);
        // The factory is called once per created row, so each row gets its own set of sub-holders.
        return new MyViewHolder(itemView, viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Resetting first clears state left by the model previously bound to this recycled row.
        holder.groupViewHolder.reset();
        MicroClassMessageModel model = messageModels.get(position);
        // 必留参数context传入
        MicroClassMessageView target = new MicroClassMessageView(context, null);
        target.setData(model, microClassInformation, holder.groupViewHolder, screenWidth, action);
        holder.messageView = target;
    }

    @Override
    public int getItemCount() {
        return messageModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MicroClassMessageView messageView;
        public McGroupViewHolder groupViewHolder;

        public MyViewHolder(View view, IMcViewHolderFactory cViewHolderFactory) {
            super(view);

            // The group holder is created and initialised once, on the inflated row view, and then
            // reused for every bind of this row.
            this.groupViewHolder = cViewHolderFactory.create();
            this.groupViewHolder.init(view);
        }
    }

    /**
     * With down false the whole list is inserted at index 0 and keeps its own order, so [a, b]
     * before [c] gives [a, b, c].
     */
    public void addItem(List<MicroClassMessageModel> modelList, boolean down) {
        if (down) {
            messageModels.addAll(modelList);
        } else {
            messageModels.addAll(0, modelList);
        }
    }

    /**
     * Single-item form: down appends, otherwise the item goes to index 0.
     */
    public void addItem(MicroClassMessageModel messageModel, boolean down) {
        if (down) {
            messageModels.add(messageModel);
        } else {
            messageModels.add(0, messageModel);
        }
    }
}
