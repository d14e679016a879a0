/*
 * Builds the test fixtures used by the form-service tests. `bill` and `row` create unsaved records
 * and entry rows filled from key/value pairs; a record only gets an id when it is passed to
 * `Records.save`. `standard` saves a complete capability standard, linked to an assessment form
 * through a requirement record, and returns the saved ids in a `Standard`. `register` stores form
 * metadata and its extensions through `MetadataDao`.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import static kd.tdc.caqm.Records.fill;
import static kd.tdc.caqm.Records.save;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Records with entry rows, a capability standard and form metadata, for the form-service tests of issue 5. */
public final class Bills {
    private Bills() {
    }

    /**
     * Creates an empty record of the entity and sets the pairs in order; the record is not saved,
     * so the caller must save it.
     */
    public static DynamicObject bill(String entity, Object... keyValues) {
        return fill(new HRBaseServiceHelper(entity).generateEmptyDynamicObject(), keyValues);
    }

    /**
     * Appends a new row to the named entry collection of `parent`; the row is stored only when the
     * parent is saved.
     */
    public static DynamicObject row(DynamicObject parent, String entry, Object... keyValues) {
        return fill(parent.getDynamicObjectCollection(entry).addNew(), keyValues);
    }

    /**
     * Holds the ids saved by `standard`; the item-level (rank) id is not kept.
     */
    public static final class Standard {
        public long group, item1, item2, stand, level, form;
    }

    /** Group "Skills" with items Speak/Write (level R1) at the level; assess form: tags Low/Good/Top, scores 0..100. */
    public static Standard standard(String reviewType, String groupType) {
        Standard s = new Standard();
        s.group = save(bill("hbss_capacitygroup", "name", "Skills", "type", groupType));
        s.item1 = save(bill("hbss_capacityitem", "name", "Speak", "definition", "talks"));
        s.item2 = save(bill("hbss_capacityitem", "name", "Write", "definition", "writes"));
        long rank = save(bill("hbss_capacityitemlevel", "rankname", "R1", "groupsubdefinition", "basic"));
        s.level = save(bill("caqm_qualirankschemeentry", "name", "L1"));
        DynamicObject stand = bill("caqm_qualistd", "name", "Std");
        // The group is attached through the `choosedgroup` entry before the standard is saved,
        // because the rank entries below need the saved standard id.
        row(stand, "choosedgroup", "fbasedataid", s.group);
        s.stand = save(stand);
        // Saves one rank entry per item; `seqno` is the item's id minus `item1`, so it is 0 for
        // the first item.
        for (long item : new long[] {s.item1, s.item2}) {
            save(bill("caqm_qualicaprankentry", "standid", s.stand, "qualirankinfoid", s.level, "itemid", item,
                    "itemlevelid", rank, "rootgroup", s.group, "groupinheritpath", String.valueOf(s.group),
                    "isselfassess", true, "isexaminerassess", true, "seqno", (int) (item - s.item1)));
        }
        DynamicObject form = bill("caqm_assessform", "reviewtype", reviewType, "decimal", "20", "rangelow", 0, "rangehigh", 100);
        String[] tags = {"Low", "Good", "Top"};
        for (int i = 0; i < tags.length; i++) {
            // The three tags get `entryboid` 71, 72 and 73 and `seq` 1, 2 and 3.
            row(form, "entryentity", "scoretag", tags[i], "entryboid", 71L + i, "seq", i + 1);
        }
        s.form = save(form);
        // This requirement record ties the standard and its level to the assessment form through
        // `boid`.
        save(bill("caqm_qualirequireentity", "boid", s.stand, "qualirankinfoid", s.level, "assessform", s.form));
        return s;
    }

    /** Registers form "number" (fields name*, remark) and per inherit path an extension adding head* and entry fields (* must input). */
    public static void register(String number, String head, String entry, String... inheritPaths) {
        FormMetadata original = new FormMetadata();
        // The base form's id is the number plus "#0", and every extension points back to it
        // through `setMasterId`.
        original.setId(number + "#0");
        original.setKey(number);
        EntityMetadata entity = new EntityMetadata();
        field(original, entity, new FieldAp(), "name", true);
        field(original, entity, new FieldAp(), "remark", false);
        MetadataDao.save(original, entity);
        for (String path : inheritPaths) {
            FormMetadata ext = new FormMetadata();
            ext.setId(number + "#" + path);
            // The extension key uses the path length, so path "p.q" gives the key number +
            // "_ext3".
            ext.setKey(number + "_ext" + path.length());
            ext.setMasterId(original.getId());
            ext.setInheritPath(path);
            EntityMetadata extEntity = new EntityMetadata();
            // Each extension copies the base controls and fields, so it holds `name` and `remark`
            // as well as its own fields.
            ext.getItems().addAll(original.getItems());
            extEntity.getItems().addAll(entity.getItems());
            // A null `head` or `entry` skips that field, and calling with no paths saves only the
            // base form.
            if (head != null) {
                field(ext, extEntity, new FieldAp(), head, true);
            }
            if (entry != null) {
                field(ext, extEntity, new EntryFieldAp(), entry, false);
            }
            MetadataDao.save(ext, extEntity);
        }
    }

    /**
     * Adds a control and a matching entity field that share the id key + "Id"; the display name is
     * the key in upper case, so `h2` shows as "H2".
     */
    private static void field(FormMetadata form, EntityMetadata entity, FieldAp ap, String key, boolean mustInput) {
        ap.setId(key + "Id");
        ap.setKey(key);
        ap.setName(new LocaleString(key.toUpperCase()));
        form.getItems().add(ap);
        Field field = new Field();
        field.setId(key + "Id");
        field.setKey(key);
        field.setMustInput(mustInput);
        entity.getItems().add(field);
    }
}
