/*
 * Holds a ColorDialogPreference behind the empty ColorSelectionListener interface and defines no
 * callbacks.
 */
package com.cydedor.batteryclock;

final class  PreferenceBridge
  implements ColorSelectionListener
{
  private ColorDialogPreference preference;

  PreferenceBridge(
		   ColorDialogPreference preference){
    this.preference = preference;
  }

}
