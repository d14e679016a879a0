// Stand-in for the host platform's collection property (entries, multi-references).
package kd.bos.dataentity.metadata;

public interface ICollectionProperty extends IDataEntityProperty {
}
