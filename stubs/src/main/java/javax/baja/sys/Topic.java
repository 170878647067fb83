// Stand-in for the framework type javax.baja.sys.Topic: an event a component fires to its links.
package javax.baja.sys;

public class Topic extends Slot {
  final Type eventType;

  Topic(String name, int flags, Type eventType, BFacets facets, boolean frozen) {
    super(name, flags, facets, frozen);
    this.eventType = eventType;
  }

  public Type getEventType() { return eventType; }
}
