/*
 * Gives a view a shadow through its background and elevation. makeShadow sets a solid
 * GradientDrawable, installs an outline provider that can offset the outline by direction, and on
 * Android P and later tints the shadow; after that, showShadow and hideShadow change only the
 * elevation. The handler keeps the view it last shaped, and removeShadow drops it, after which
 * show and hide do nothing. Builder holds every setting, and action builds a handler and applies
 * it in one call.
 */
package com.garronor.app.widget.shadow;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.garronor.app.widget.shadow.base.CrazyShadowDirection;
import com.garronor.app.widget.shadow.base.ShadowHandler;

/**
 * 给 View 加阴影。用 Builder 设置方向、阴影半径、圆角、背景色与阴影色，action(view) 生效。
 * impl：drawer（默认）与 wrapper 给 view 圆角背景并投影；floating 只让 view 向指定方向浮起，不改圆角。
 */
public class CrazyShadow implements ShadowHandler {

    public static final String IMPL_DRAWER = "drawer";
    public static final String IMPL_WRAPPER = "wrapper";
    public static final String IMPL_FLOATING = "floating";

    private final Builder config;
    private View view;

    private CrazyShadow(Builder builder) {
        config = builder;
    }

    @Override
    public void makeShadow(View view) {
        this.view = view;
        // The floating impl keeps square corners on both the background and the outline; drawer
        // and wrapper take the same path here.
        boolean floating = IMPL_FLOATING.equals(config.impl);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.background);
        background.setCornerRadius(floating ? 0 : config.corner);
        view.setBackground(background);
        // Outline and elevation exist only from Lollipop on; older systems get the background
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int direction = config.direction;
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // 只向 TOP 投影时把轮廓下移、只向 BOTTOM 时上移，使阴影主要落在那一侧
                    int shift = 0;
                    // The offset applies only when direction shares no bits with
                    // CrazyShadowDirection.ALL; with shadowRadius 20, TOP shifts the outline 10 px
                    // down and BOTTOM shifts it 5 px up, keeping its size.
                    if ((direction & CrazyShadowDirection.ALL) == 0) {
                        if ((direction & CrazyShadowDirection.TOP) != 0) {
                            shift = (int) (config.shadowRadius / 2);
                        } else if ((direction & CrazyShadowDirection.BOTTOM) != 0) {
                            shift = -(int) (config.shadowRadius / 4);
                        }
                    }
                    outline.setRoundRect(0, shift, v.getWidth(), v.getHeight() + shift,
                            IMPL_FLOATING.equals(config.impl) ? 0 : config.corner);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setOutlineAmbientShadowColor(config.baseShadowColor);
                view.setOutlineSpotShadowColor(config.baseShadowColor);
            }
        }
        showShadow();
    }

    @Override
    public void showShadow() {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is half the shadow radius, e.g. 20 gives 10 px.
            view.setElevation(config.shadowRadius / 2);
        }
    }

    @Override
    public void hideShadow() {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(0);
        }
    }

    @Override
    public void removeShadow() {
        hideShadow();
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Restores the default outline taken from the background, which undoes the offset
            // provider.
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        view = null;
    }

    public static class Builder {
        private Context context;
        private int direction = CrazyShadowDirection.ALL;
        private float shadowRadius;
        private float corner;
        private int background = 0xFFFFFFFF;
        private int baseShadowColor = 0x33000000;
        private String impl = IMPL_DRAWER;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }

        public Builder setBaseShadowColor(int baseShadowColor) {
            this.baseShadowColor = baseShadowColor;
            return this;
        }

        public Builder setImpl(String impl) {
            this.impl = impl;
            return this;
        }

        /**
         * The handler reads this builder directly, so corner, radius and impl changed later on the
         * same builder show up the next time the outline is computed or the shadow is shown.
         */
        public CrazyShadow action(View view) {
            CrazyShadow shadow = new CrazyShadow(this);
            shadow.makeShadow(view);
            return shadow;
        }
    }
}
