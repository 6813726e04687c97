// Stand-in for youth Banner's OnBannerListener: told the 0-based index of the clicked image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
