// Stand-in for the host platform's item of entity metadata.
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractMetadata;

public abstract class EntityItem<T> extends AbstractMetadata {
}
