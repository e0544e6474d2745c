package com.garnotia.soundboardapp.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garnotia.soundboardapp.R;
import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.data.Clip;
import com.garnotia.soundboardapp.data.SoundboardManager;
import com.garnotia.soundboardapp.data.PlaybackCompletionListener;
import com.garnotia.soundboardapp.data.PlaybackErrorListener;
import com.garnotia.soundboardapp.util.AnalyticsEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A class that inflates objects for the soundboard. This is a custom adapter for the board 'object'
 * we create.
 */
public final class SoundboardAdapter extends RecyclerView.Adapter {
    SoundboardActivity activity; // this activity
    private List<Clip> clips; // list of clips in the adapter
    private String dir; // directory where photos are stored for the application

    /**
     * Constructor
     * @param activity the soundboard activity
     * @param clips List of clip objects
     */
    public SoundboardAdapter(final SoundboardActivity activity, final List<Clip> clips) {
        this.activity = activity;
        // The list is held by reference, so getItemCount and binding follow its current contents.
        this.clips = clips;
        // Image paths are built as this directory plus the lowercased imageTitle plus ".png", so
        // the trailing "/" is needed.
        this.dir = activity.getFilesDir() + "/photos/";
    }

    /**
     * Return the number of items this adapter has.
     * @return number of items
     */
    @Override
    public final int getItemCount() {
        return clips.size();
    }

    /**
     * Inflates a sound object view for one clip.
     * @param parent ViewGroup to inflate into
     * @return viewHolder the object as an actual view
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent only
        // supplies layout params.
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sound_object, parent, false);
        return new SoundViewHolder(v);
    }

    /**
     * Bind a sound clip's associated data (image, etc.) to a view
     * @param holder view holder of the sound object
     * @param position in list of all sound clip items
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SoundViewHolder soundHolder = (SoundViewHolder) holder;
        final Clip clip = clips.get(position);
        soundHolder.labelView.setText(clip.title);

        // Use Picasso to pull our clip images from the photos dir
        final Uri uri = Uri.fromFile(new File(dir
                + clip.imageTitle.toLowerCase() + ".png"));
        // The request gets a transparent placeholder while loading and R.drawable.error if the
        // file cannot be loaded. Picasso checks each resource before anything is loaded.
        // Picasso replaces an earlier pending request on the same view, so a recycled button ends
        // up with the image of the clip bound last.
        Picasso.get().load(uri)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.error)
                .into(soundHolder.menuButton);

        // When the menu button is pressed, play the clip with a new MediaPlayer
        soundHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override // any view onClick method
            public void onClick(final View view) {
                final SoundboardManager soundboard = activity.soundboard;
                // Every tap creates its own MediaPlayer, so clips can overlap. All players are
                // added to soundboard.activePlayers, including one that failed to load.
                final MediaPlayer player = new MediaPlayer();
                // clipDirectory is concatenated directly with the lowercased clipTitle, so it must
                // end with a separator.
                final File file = new File(soundboard.clipDirectory + clip.clipTitle.toLowerCase() + ".mp3");
                try {
                    player.setDataSource(file.getPath());
                    // prepare() loads the file synchronously on the UI thread. The analytics event
                    // is logged only after start() returns without an IOException.
                    player.prepare();
                    player.start();
                    final Bundle bundle = new Bundle();
                    bundle.putString("clip_name", clip.title);
                    bundle.putInt("clip_id", clip.id);
                    SoundboardManager.logEvent(activity, AnalyticsEvent.CLIP_PLAYED, bundle);
                } catch (final IOException e) {
                    // The clip then does not play and no analytics event is sent, but the player
                    // still gets its listeners and is registered below.
                    Log.d("Logger", "Clip loading failed: " + file.getPath() + ". Error: " + e.getLocalizedMessage());
                }
                player.setOnCompletionListener(new PlaybackCompletionListener(soundboard, activity));
                player.setOnErrorListener(new PlaybackErrorListener(soundboard, activity));
                soundboard.activePlayers.add(player);
                // make the first menu item visible
                if (activity.menu != null) {
                    activity.menu.getItem(0).setVisible(true);
                }
            }
        });

        // When the menu button is *long* pressed, we'll let the user assign this sound clip to be
        // their ringtone or notification tone!
        soundHolder.menuButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // remember which clip was long pressed
                activity.pendingClip = clip;

                // Ask if they want to add it as a ringtone or notification tone, or just do neither
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.set_ringtone_notification_dialog_title);
                builder.setMessage(R.string.set_ringtone_notification_dialog_message);
                builder.setPositiveButton(R.string.ringtone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                // user selected to set ringtone
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // While the permission check fails, only the ringtone choice
                                    // is recorded and permissions are requested, and the dialog is
                                    // left as is. Otherwise the clip is saved as the ringtone and
                                    // the dialog closed.
                                    activity.pendingIsRingtone = true;
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19451);
                                } else {
                                    // we already have permission, just save it
                                    SoundboardManager.saveAsRingtoneOrNotification(activity, clip, true);
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                builder.setNegativeButton(R.string.notification, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                // user selected to set notification
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // false marks the notification choice for the same permission
                                    // flow as the ringtone button.
                                    activity.pendingIsRingtone = false;
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19451);
                                } else {
                                    SoundboardManager.saveAsRingtoneOrNotification(activity, clip, false);
                                    dialogInterface.dismiss(); // close for them
                                }
                            }
                        });
                builder.setNeutralButton(R.string.none_thanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                // user doesn't want ringtone or notification. Do nothing.
                            }
                        });
                final AlertDialog dialog = builder.show();
                final int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(primaryColor);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(primaryColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(primaryColor);

                // Returning true stops the tap listener from also playing the clip after a long
                // press.
                return true; // the long click is consumed
            }
        });
    }

    /** Holds the views of one inflated sound object */
    final class SoundViewHolder extends RecyclerView.ViewHolder {
        /** The clip's image button */
        ImageButton menuButton;
        /** The clip's label */
        TextView labelView;

        /**
         * Constructor
         * @param itemView view
         */
        @SuppressLint("CutPasteId")
        SoundViewHolder(final View itemView) {
            super(itemView);
            // Both views are looked up in the same inflated item, so the holder must be built from
            // a sound_object layout.
            labelView = itemView.findViewById(R.id.menuButtonTextView);
            menuButton = itemView.findViewById(R.id.menuButtonImageButton);
        }
    }
}
