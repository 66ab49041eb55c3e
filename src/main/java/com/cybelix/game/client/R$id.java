package com.cybelix.game.client;

public final class R$id {
    public static final int action_settings = 2131361800;
    public static final int change_log = 2131361795;
    public static final int text = 2131361792;
    public static final int update_contents = 2131361798;
    public static final int update_time = 2131361794;
    public static final int update_title = 2131361793;
}
