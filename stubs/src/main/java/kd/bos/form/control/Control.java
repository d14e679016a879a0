// Stand-in for the host platform's base of view controls.
package kd.bos.form.control;

public class Control {
}
