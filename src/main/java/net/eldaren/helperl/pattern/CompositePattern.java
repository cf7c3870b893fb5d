package net.eldaren.helperl.pattern;

/**
 * Base class for patterns which can be used on their own or as sub-patterns of other patterns.
 */
public abstract class CompositePattern extends OEPattern implements OEValueBinder
{
}
