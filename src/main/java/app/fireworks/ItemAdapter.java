package app.fireworks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

import app.actions.PresetSelectAction;
import app.actions.PresetState;

import java.util.ArrayList;

public final class ItemAdapter<T> extends RecyclerView.Adapter {
    public int layoutId; // our layout to inflate
    public ArrayList<T> items; // our elements to reflect
    public RecyclerView recyclerView; // our list in preview

    public ItemListener listener;

    /**
     * listener must be a PresetState, since binding casts it. Binding reads presetList from the
     * activity's level list by position, while the count comes from items, so both lists must line
     * up.
     */
    public ItemAdapter(ActivityTestingParticleSystem activity, ArrayList elements, PresetState listener)
    {
        this.items = elements;
        this.layoutId = R.layout.layout_image_item;
        this.listener = listener;

        // The adapter attaches itself to the list as soon as it is built.
        recyclerView = activity.findViewById(R.id.listViewTesting);
        recyclerView.setAdapter(this);
    }

    @Override
    public final int getItemCount()
    {
        // A null list shows as empty.
        return items != null ? items.size() : 0;
    }

    // binds the preset at position to the holder's views
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ItemHolder itemHolder = (ItemHolder)holder;
        // reuse the ListItem and refresh its Cover
        PresetState itemListener = (PresetState) listener;
        View scope = itemHolder.rootView;
        TextView textView = scope.findViewById(R.id.textItem);
        textView.setText(" - "+ itemListener.activity.getLevelList().presetList.get(position).name + " -\u00a0");
        ImageView imageView = scope.findViewById(R.id.imageItem);
        ActivityTestingParticleSystem context = itemListener.activity;
        // Highlights the active preset, or the last one used when presetIndex is -1.
        int defaultPreset = context.presetIndex == -1 ? context.lastPresetIndex : context.presetIndex;
        int colorCode = defaultPreset == position ? R.color.YELLOW : R.color.TRANSPARENT;
        ViewUtils.setBackgroundColorRes(scope.findViewById(R.id.listItemWrapper), colorCode);
        // Set to the highlighted preset on every bind, not to the bound position.
        itemListener.currentPosition = defaultPreset;
        itemListener.activity.updateCoverForPreset(scope, position);
        imageView.setImageBitmap(itemListener.activity.getLevelList().presetList.get(position).bitmap);
        // select this preset on click
        ViewUtils.setClickAction(imageView, new PresetSelectAction(itemListener, position, scope));
    }

    /**
     * Returns null when inflation throws; the error is only logged.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int viewType)
    {
        ItemHolder holder = null;
        try
        {
            // inflate the item layout
            View itemView = LayoutInflater.from(v.getContext()).inflate(layoutId, v, false);

            holder = new ItemHolder(itemView);

        }
        catch (Exception ex)
        {
            ViewUtils.logException(ex);
        }
        return holder;
    }

    public interface ItemListener{
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ItemHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }
}
