/*
 * Holds the settings for one generation run: the input and output paths, whether output is split
 * by component or by location, whether one file is made and opened in a browser, and a set of
 * switches for which details go into the result. Each value has a plain getter and setter, and the
 * class checks no value or combination of values. OpenApiParser reads the input path from here
 * when it is constructed.
 */
package com.valtevik.openapi.doc.generator.plugin.dataformatter;

/**
 * Used to contain the options for the OpenApi generation
 * 
 *
 */
public class OpenApiOptions {
	
	/**
	 * Both split modes default to false, so output is not split unless a caller sets one of them.
	 */
	private boolean splitByComponent = false;
	private boolean splitByLocation = false;
	
	private boolean createOneFile = true;
	private boolean openInBrowser = true;
	
	/**
	 * Both paths start as null; OpenApiParser reads the input path in its constructor, so it must
	 * be set before the parser is built.
	 */
	private String inputFilePath;
	private String outputFilePath;
	
	/**
	 * OpenApiParser keeps its own flag, taken from the document's "openapi" field, and does not
	 * read or set this one.
	 */
	private boolean isOpenAPI = false;
	
	/**
	 * The content switches all default to true except location, which defaults to false.
	 */
	private boolean annotations = true;
	private boolean constraints = true;
	private boolean source = true;
	private boolean location = false;
	private boolean usedBy = true;
	private boolean properties = true;
	private boolean patternProperties = true;
	private boolean enumerations = true;
	private boolean diagram = true;
	private boolean composition = true;
	private boolean imageMapping = true;
	
	
	public boolean isCreateOneFile() {
		return createOneFile;
	}

	public void setCreateOneFile(boolean createOneFile) {
		this.createOneFile = createOneFile;
	}

	public boolean isSplitByComponent() {
		return splitByComponent;
	}
	
	public void setSplitByComponent(boolean splitByComponent) {
		this.splitByComponent = splitByComponent;
	}

	public boolean isSplitByLocation() {
		return splitByLocation;
	}

	public void setSplitByLocation(boolean splitByLocation) {
		this.splitByLocation = splitByLocation;
	}

	public boolean isOpenInBrowser() {
		return openInBrowser;
	}

	public void setOpenInBrowser(boolean openInBrowser) {
		this.openInBrowser = openInBrowser;
	}

	public String getInputFilePath() {
		return inputFilePath;
	}

	public void setInputFilePath(String inputFilePath) {
		this.inputFilePath = inputFilePath;
	}

	public String getOutputFilePath() {
		return outputFilePath;
	}

	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	public boolean isOpenAPI() {
		return isOpenAPI;
	}

	public void setOpenAPI(boolean isOpenAPI) {
		this.isOpenAPI = isOpenAPI;
	}

	public boolean isAnnotations() {
		return annotations;
	}

	public void setAnnotations(boolean annotations) {
		this.annotations = annotations;
	}

	public boolean isConstraints() {
		return constraints;
	}

	public void setConstraints(boolean constraints) {
		this.constraints = constraints;
	}

	public boolean isSource() {
		return source;
	}

	public void setSource(boolean source) {
		this.source = source;
	}

	public boolean isLocation() {
		return location;
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

	public boolean isUsedBy() {
		return usedBy;
	}

	public void setUsedBy(boolean usedBy) {
		this.usedBy = usedBy;
	}

	public boolean isProperties() {
		return properties;
	}

	public void setProperties(boolean properties) {
		this.properties = properties;
	}
	
    public boolean isPatternProperties() {
		return patternProperties;
	}

	public void setPatternProperties(boolean patternProperties) {
		this.patternProperties = patternProperties;
	}

	public boolean isEnumerations() {
		return enumerations;
	}

	public void setEnumerations(boolean enumerations) {
		this.enumerations = enumerations;
	}

	public boolean isDiagram() {
		return diagram;
	}

	public void setDiagram(boolean diagram) {
		this.diagram = diagram;
	}

	public boolean isComposition() {
		return composition;
	}

	public void setComposition(boolean composition) {
		this.composition = composition;
	}

	public boolean isImageMapping() {
		return imageMapping;
	}

	public void setImageMapping(boolean imageMapping) {
		this.imageMapping = imageMapping;
	}

}
