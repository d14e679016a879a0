// Stand-in for the host platform's field control of form metadata.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp {
}
