// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad makes an impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
