/*
 * Declares callbacks that receive a rebound Spring on update, rest, activation and end-state
 * change.
 */
package com.obvivan.salehelper.referee.widget.rebound;


import com.facebook.rebound.Spring;
/**
 * 类说明：弹簧原理监听接口
 *
 */

public interface SpringListener {
  void onSpringUpdate(Spring spring);
  void onSpringAtRest(Spring spring);
  void onSpringActivate(Spring spring);
  void onSpringEndStateChange(Spring spring);
}
