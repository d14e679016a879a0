// Stand-in for the host platform's entry grid control.
package kd.bos.form.control;

public class EntryGrid extends AbstractGrid {
}
