/*
 * Each BgItem is bound to a square ImageView. The selected index decides whether that view gets
 * the highlight colour or a transparent background. A tap does two things in order: it stores the
 * tapped position as the selection, then passes the item's resource id and position to the
 * listener. No other code path changes the selection after construction.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dorroto.photoframe.R;

import java.util.ArrayList;

import model.BgItem;

/**
 * Background thumbnails; the selected one carries the bgselect highlight, and a tap selects one
 * and hands its drawable to the listener.
 */
public class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BgSelectListener {
        /**
         * bg is the tapped item's drawable resource id and position is its index in the list.
         */
        void onBackgroundPicked(int bg, int position);
    }

    private final Context context;
    private final BgSelectListener listener;
    private final ArrayList<BgItem> items;
    /**
     * Index of the highlighted item. A value that matches no position, such as the -1 that
     * BikeAdapter passes, highlights nothing.
     */
    private int selected;

    public BgAdapter(Context context, BgSelectListener listener, ArrayList<BgItem> items, int selected) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(this.context);
        // Each thumbnail is a square whose side is the parent's layout height, so every row takes
        // the list's full height.
        int size = parent.getLayoutParams().height;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The padding leaves a frame in which the highlight shows.
        imageView.setPadding(6, 6, 6, 6);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the ImageView.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(this.items.get(position).resId);
        imageView.setBackgroundColor(this.context.getResources().getColor(position == this.selected ? R.color.bgselect : R.color.transparent));
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is stored before the listener runs, so the listener already sees
                // the new index if it reads the adapter.
                BgAdapter.this.selected = position;
                BgAdapter.this.listener.onBackgroundPicked(BgAdapter.this.items.get(position).resId, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
