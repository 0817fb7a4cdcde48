package org.ixrotor.android.kit.srs.framework.base.assistant;

/** Marks classes that are created by name (view holders), so that shrinking keeps them. */
public interface IKeep {
}
