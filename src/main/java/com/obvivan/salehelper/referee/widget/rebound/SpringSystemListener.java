/*
 * Declares two hooks that take a rebound BaseSpringSystem and are named for before and after
 * integration.
 */
package com.obvivan.salehelper.referee.widget.rebound;


import com.facebook.rebound.BaseSpringSystem;
/**
 * 类说明：系统监听
 * 
 *
 */

public interface SpringSystemListener {
  void onBeforeIntegrate(BaseSpringSystem springSystem);
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
