package edu.welmelia.cct.mojave;

/**
 * Interface for subscribing to resource changes.  The notifyChange method is called upon a change to the subscribed resource.
 */
public interface ResourceChangeSubscriber {
  /**
   * Called when a subscribed resource has changed.
   */
  public void notifyChange();
}
