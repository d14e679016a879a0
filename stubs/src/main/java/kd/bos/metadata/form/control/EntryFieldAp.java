// Stand-in for the host platform's entry field control of form metadata.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
