/*
 * Icon view for a task row that dims while its task is not done and can switch between a grey copy
 * and its first loaded bitmap.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;

import com.basic.util.BitmapUtil;

public class TaskNetworkImageView extends ImageView
{

    private Bitmap originalBitmap;
    private TaskModel taskModel;
    
    public TaskNetworkImageView(Context context)
    {
        super(context);
    }

    public TaskNetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TaskNetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTaskModel(TaskModel taskModel)
    {
        this.taskModel = taskModel;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        // Keep the first loaded bitmap so the original colours can be restored later
        if (originalBitmap == null && bitmap != null)
        {
            this.originalBitmap = bitmap;
        }
        // A null bitmap is ignored and the current image stays.
        if (bitmap != null)
        {
            super.setImageBitmap(bitmap);
            // setTaskModel must have been called before any bitmap arrives, since the alpha comes
            // from the model's done flag.
            if (taskModel.isDone())
            {
                turnAlphaIsDone();
            }
            else
            {
                turnAlphaUnDone();
            }
        }

    }

    public void turnAlphaUnDone()
    {
        // Icons for tasks that are not done draw at 54 percent opacity, and done icons return to
        // full opacity.
        setAlpha(0.54f);
    }

    public void turnAlphaIsDone()
    {
        setAlpha(1f);
    }

    public void turnColor()
    {
        if (originalBitmap != null)
        {
            // The grey copy also passes through setImageBitmap, but originalBitmap is already set,
            // so setBackColor can still restore the first image.
            this.setImageBitmap(BitmapUtil.grey(originalBitmap));
        }
    }

    public void setBackColor()
    {
        if (originalBitmap != null)
        {
            this.setImageBitmap(originalBitmap);
        }
    }
}
