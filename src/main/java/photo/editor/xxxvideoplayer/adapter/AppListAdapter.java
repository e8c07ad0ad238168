/*
 * Binds a list of AppItem to RecyclerView cards, each showing a name and an icon that Glide loads
 * from the item's icon link. Tapping a card sends an ACTION_VIEW intent for that item's link, and
 * a toast appears if no activity can handle it. The layout is picked from the view type passed to
 * the constructor rather than per position.
 */
package photo.editor.xxxvideoplayer.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.model.AppItem;

public class AppListAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the caller's own list, so changes to it need
     * a notify call to show.
     */
    ArrayList<AppItem> apps = new ArrayList<AppItem>();
    int viewType;
    View itemView;

    public AppListAdapter(Context context,ArrayList<AppItem> apps,int viewType){
        this.context =context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }



    /**
     * The position argument is ignored; list_apps_exit is inflated only when the constructor's
     * viewType is 1.
     */
    public AppViewHolder createHolder(ViewGroup parent, int i) {
        if (viewType == 1){
            itemView = inflater.inflate(R.layout.list_apps_exit, parent, false);}
        return new AppViewHolder(itemView);
    }

    public void bindHolder(AppViewHolder holder, int i) {
        holder.nameView.setText(apps.get(i).getName());
        // The launcher icon shows as a placeholder until the centre-cropped bitmap arrives.
        Glide.with(context).load( apps.get(i).getIconLink() ).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((AppViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }



    class AppViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public AppViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txtName);
            // A TextView set to marquee ellipsizing scrolls its text only while it is selected.
            nameView.setSelected(true);
            logoView = v.findViewById(R.id.imgLogo);
            cardView = v.findViewById(R.id.card_view);


            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time, so it matches the card's current
                        // place in the list.
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(AppViewHolder.this.getAdapterPosition()).getLink())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(context,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
}
