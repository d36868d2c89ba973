package com.zt.player.ijk.widget.media;

/**
 * How a player view plays: which media player it uses and what it draws the picture on.
 */
public class IjkPlayerSettings {
    /**
     * Plays through android.media.MediaPlayer; any other value uses IjkMediaPlayer.
     */
    public static final int PV_PLAYER__AndroidMediaPlayer = 1;
    private int player;
    private boolean enableSurfaceView = true;
    private boolean enableTextureView;

    public void setPlayer(int player) {
        this.player = player;
    }

    public int getPlayer() {
        return player;
    }

    public void setEnableSurfaceView(boolean enableSurfaceView) {
        this.enableSurfaceView = enableSurfaceView;
    }

    public boolean getEnableSurfaceView() {
        return enableSurfaceView;
    }

    public void setEnableTextureView(boolean enableTextureView) {
        this.enableTextureView = enableTextureView;
    }

    public boolean getEnableTextureView() {
        return enableTextureView;
    }
}
