// Replacement for the qualification standard extension point (SDK interface).
package kd.sdk.tdc.caqm.business.extpoint.qualistand;

public interface IQualiStandExtPlugin {

    // Called with a qualification standard and its capability item ids; the plug-in may change the set.
    default void onSetCapItemId(SetCapItemIdEventArgs args) {
    }
}
