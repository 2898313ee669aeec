/*
 * Loads a user's avatar into an image view through Glide, using the default drawable both as the
 * placeholder and as the error image.
 */
package com.cyvalia.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AvatarHelper {

    public static void loadAvatar(ImageView imageView, String userAvatar, int defaultPhoto){
        // A null view or an empty avatar string loads nothing, so the view keeps its current
        // image.
        if(imageView == null || TextUtils.isEmpty(userAvatar)){
            return;
        }
        Glide.with(imageView.getContext()).
                load(userAvatar).placeholder(defaultPhoto).error(defaultPhoto).into(imageView);
    }
}
