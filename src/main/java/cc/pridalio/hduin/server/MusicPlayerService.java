/*
 * Runs one MediaPlayer inside a service. Start intents drive it: the "action" extra picks a step
 * and the "musicUrl" extra names a stream. Bound clients use PlayerBinder to seek, read the
 * duration and position, and register a completion listener. The player, prepared and
 * startWhenPrepared fields are shared by onStartCommand, the prepared callback and the binder.
 * Order matters: "init" creates the player, "play" loads a URL and prepares it, "pause", "rePlay"
 * and "stop" act on it, and "release" frees it and sets it to null, after which "init" is needed
 * again.
 */
package cc.pridalio.hduin.server;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Music Player Service for providing MediaPlayer.
 */
public final class MusicPlayerService extends Service {

    /**
     * An inner class, so every binder reads the service's own player and flags; each guarded
     * method does nothing or returns 0 when the player is missing or not prepared.
     */
    public final class PlayerBinder extends Binder {
        public final void setCompletionListener(PlaybackListener listener) {
            // Requires that "init" has already run, because player is used without a null check;
            // each call replaces the previously set listener.
            player.setOnCompletionListener(new CompletionListenerAdapter(listener));
        }

        public final void seekTo(int progress) {
            // A seek is dropped until preparation finishes, since MediaPlayer rejects seekTo
            // before that.
            if (player == null || !prepared) {
                return;
            }
            try {
                player.seekTo(progress);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public final int getDuration() {
            int duration = 0;
            if (player != null && prepared) {
                // Stays 0 while nothing is prepared, for example after "play" until the prepared
                // callback sets the flag.
                duration = player.getDuration();
            }
            return duration;
        }

        public final int getCurrentPosition() {
            int position = 0;
            // Unlike getDuration, this checks only that the player exists, not that it is
            // prepared.
            if (player != null) {
                position = player.getCurrentPosition();
            }
            return position;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all of them act on the same service fields.
        return new MusicPlayerService.PlayerBinder();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        String musicUrl = null;
        // These empty defaults apply when the intent is null, as Android passes on a restarted
        // service, so no case below matches.
        action = "";
        musicUrl = "";

        if (intent != null) {
            action = intent.getStringExtra("action");
            musicUrl = intent.getStringExtra("musicUrl");
        }

        // A missing action becomes "", because a switch on a null String throws; unknown actions
        // match no case and change nothing.
        switch(action == null ? "" : action) {
            case "init":
                // A repeated "init" keeps the existing player and its state.
                if (this.player == null) {
                    this.player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                break;
            case "play":
                if (player != null && !musicUrl.equals("http://")) {
                    try {
                        // reset returns the player to idle so a new source can be set even while
                        // another is playing or preparing; prepared is cleared so binder calls
                        // wait for the new source.
                        player.reset();
                        prepared = false;
                        startWhenPrepared = true;
                        player.setDataSource(musicUrl);
                        // A stream buffers over the network: it is prepared off the main thread and
                        // starts once ready, unless a pause came meanwhile.
                        player.setOnPreparedListener(mp -> {
                            prepared = true;
                            if (startWhenPrepared) {
                                mp.start();
                            }
                        });
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "pause":
                // Cleared even when nothing is playing yet, so it also applies to a stream that is
                // still preparing.
                startWhenPrepared = false;
                if (player != null) {
                    if (player.isPlaying()) {
                        try {
                            player.pause();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "rePlay":
                // Set before the check, so a "rePlay" during preparation still makes the stream
                // start once it is ready; an immediate start is tried only on a prepared player.
                startWhenPrepared = true;
                if (player != null && prepared) {
                    if (!player.isPlaying()) {
                        try {
                            player.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "stop":
                if (player != null) {
                    // stop is called only while playing; afterwards MediaPlayer must be prepared
                    // again before it can start, which the reset in "play" does.
                    if (player.isPlaying()) {
                        try {
                            player.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "release":
                if (player != null) {
                    try {
                        // If stop throws, release and the field reset are skipped and the player
                        // is kept; once player is null, every other action and binder call does
                        // nothing until the next "init".
                        player.stop();
                        player.release();
                        player = null;
                        prepared = false;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private MediaPlayer player;

    /** Whether the player's current source is prepared, and whether it plays once it is. */
    private boolean prepared;
    private boolean startWhenPrepared;

    /**
     * Invoked through CompletionListenerAdapter when playback reaches the end of the source.
     */
    public interface PlaybackListener {
        void onComplete();
    }

}
