/*
 * Builds a modal Swing dialog that collects an OpenAPI source, an output location and generation
 * options. The constructor calls createPanel, which lays out mainPanel row by row in a
 * GridBagLayout and nests two sub-panels from splitPanel and createIncludedComponents. Every
 * control is reachable through getters, so other code can attach the browse actions and read the
 * user's choices. The setters only replace the stored references and do not touch the layout that
 * was already built. doOK checks that both paths are filled in before it goes on.
 */
package com.valtevik.openapi.doc.generator.plugin.mvc;

import com.jidesoft.swing.JideToggleButton;
import com.valtevik.openapi.doc.generator.plugin.resources.OpenApiKeywords;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ro.sync.ecss.extensions.commons.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.ToolbarButton;
import ro.sync.ui.Icons;

public class OpenApiView extends OKCancelDialog {
	/**
	 * The ID for help.
	 */
	private static final String HELP_USERGUIDE_URL = "http://userguide.example/editor-sa/topics/openapi-documentation-generator.html";

	/**
	 * Button insets.
	 */
	private static final int BUTTON_INSETS = 20;

	/**
	 * Insets values.
	 */
	private static final int INSETS_VALUES = 2;

	/**
	 * Dialog height.
	 */
	private static final int DIALOG_HEIGHT = 280;

	/**
	 * Dialog width.
	 */
	private static final int DIALOG_WIDTH = 500;

	/**
	 * SerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Main panel.
	 */
	private JPanel mainPanel;

	/**
	 * Input text field.
	 */
	private JTextField inputTextField = new JTextField();

	/**
	 * Output text field.
	 */
	private JTextField outputTextField = new JTextField();

	/**
	 * Open in browser checkbox.
	 */
	private JCheckBox openInBrowserCheckBox = new JCheckBox(OpenApiKeywords.OPEN_IN_BROWSER);

	/**
	 * Split output checkBox
	 */
	private JCheckBox splitOutputCheckBox = new JCheckBox(OpenApiKeywords.SPLIT_OUTPUT);

	/**
	 * Split on component radio button
	 */
	private JRadioButton splitComponent = new JRadioButton(OpenApiKeywords
			.SPLIT_COMPONENT);

	/**
	 * Split on location radio button
	 */
	private JRadioButton splitLocation = new JRadioButton(OpenApiKeywords
			.SPLIT_LOCATION);

	/**
	 * Input button.
	 */
	private JButton inputButton = new ToolbarButton(null, false);

	/**
	 * Output button.
	 */
	private JButton outputButton = new ToolbarButton(null, false);

	/**
	 * Icon for the button that opens the file system.
	 */
	public static final String BROWSE_ICON = "/images/ChooseFolder16.png";

	/**
	 * Like the nine check boxes and the panel and button below, this stays null until
	 * createIncludedComponents or createPanel assigns it, so its getter returns null before the
	 * constructor finishes.
	 */
	private JCheckBox annotationsCheckBox;

	private JCheckBox constraintsCheckBox;

	private JCheckBox sourceCheckBox;

	private JCheckBox locationCheckBox;

	private JCheckBox usedByCheckBox;

	private JCheckBox propertiesCheckBox;

	private JCheckBox patternPropertiesCheckBox;

	private JCheckBox enumerationsCheckBox;

	private JCheckBox diagramCheckBox;

	private JCheckBox compositionsCheckBox;

	private JPanel includedComponents;

	private JButton includedComponentsButton;

	/**
	 * Constructor.
	 */
	public OpenApiView() {
		// The owner is null and the third argument makes the dialog modal, so it blocks input to
		// other windows while it is shown.
		super(null, OpenApiKeywords.OPEN_API_DOCUMENTATION_GENERATOR, true);
		setResizable(true);
		// The window can be resized but never made smaller than 500 by 280 pixels.
		setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

		setOkButtonText(OpenApiKeywords.GENERATE);

		// createPanel must run before the add call, because mainPanel is null until createPanel
		// assigns it.
		createPanel();
		add(mainPanel);
	}

	public JButton getInputButton() {
		return inputButton;
	}

	public JButton getOutputButton() {
		return outputButton;
	}

	public JTextField getInputTextField() {
		return inputTextField;
	}

	public void setInputTextField(JTextField inputTextField) {
		this.inputTextField = inputTextField;
	}

	public JTextField getOutputTextField() {
		return outputTextField;
	}

	public void setOutputTextField(JTextField outputTextField) {
		this.outputTextField = outputTextField;
	}

	public JCheckBox getOpenInBrowserCheckBox() {
		return openInBrowserCheckBox;
	}

	public JCheckBox getSplitOutputCheckBox() {
		return splitOutputCheckBox;
	}

	public JRadioButton getSplitComponent() {
		return splitComponent;
	}

	public JRadioButton getSplitLocation() {
		return splitLocation;
	}

	/**
	 * Fills mainPanel with five kinds of rows: input, output, the open-in-browser box, a separator
	 * and the split options, followed by the collapsible component list. One GridBagConstraints
	 * object is reused and changed between adds, so each add uses whatever values were set just
	 * before it.
	 */
	public void createPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		// Each path row uses the same three-cell pattern. The label has gridwidth 1 and weight 0.
		// The text field has RELATIVE width, which makes it next-to-last in the row, and weight 1,
		// so it takes all spare width. The button has REMAINDER width, which ends the row.
		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(INSETS_VALUES, INSETS_VALUES, INSETS_VALUES, INSETS_VALUES);

		JLabel inputLabel = new JLabel("OpenAPI URL: ");
		mainPanel.add(inputLabel, gridBagConstraints);

		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;

		mainPanel.add(inputTextField, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		inputButton.setIcon(getIcon(BROWSE_ICON));
		inputButton.setToolTipText(OpenApiKeywords.BUTTON_TOOLTIP);
		mainPanel.add(inputButton, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(INSETS_VALUES, INSETS_VALUES,
				INSETS_VALUES, INSETS_VALUES);

		JLabel outputLabel = new JLabel(OpenApiKeywords.OUTPUT_LABEL_NAME + ": ");
		mainPanel.add(outputLabel, gridBagConstraints);

		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		mainPanel.add(outputTextField, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		outputButton.setIcon(getIcon(BROWSE_ICON));
		outputButton.setToolTipText( OpenApiKeywords.BUTTON_TOOLTIP);

		mainPanel.add(outputButton, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(INSETS_VALUES, INSETS_VALUES, INSETS_VALUES, INSETS_VALUES);
		// Opening the result in a browser is on by default.
		openInBrowserCheckBox.setSelected(true);

		mainPanel.add(openInBrowserCheckBox, gridBagConstraints);

		JSeparator separator = new JSeparator();
		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(INSETS_VALUES, INSETS_VALUES, INSETS_VALUES, INSETS_VALUES);

		mainPanel.add(separator, gridBagConstraints);

		JPanel radioButtonPanel = splitPanel();

		// From here on weightx stays 1 for every later add, including the toggle button, the
		// included-components panel and the glue.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.WEST;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(INSETS_VALUES, INSETS_VALUES, INSETS_VALUES, INSETS_VALUES);

		mainPanel.add(radioButtonPanel, gridBagConstraints);

		includedComponents = createIncludedComponents();
		includedComponentsButton = new JideToggleButton();
		includedComponentsButton.setText(OpenApiKeywords.INCLUDED_COMPONENTS_DETAILS);

		includedComponentsButton.setIcon(Icons.getIcon("/images/FoldClose10.png"));
		includedComponentsButton.setToolTipText(OpenApiKeywords.EXPAND_COLLAPSE);
		includedComponentsButton.setFocusPainted(false);

		// The visibility is read before it is flipped, so the variable holds the old state. When
		// the list opens, the height grows by 50 and the open fold icon is shown. When it closes,
		// the height shrinks by 50 and the closed icon returns. For example, a 280-pixel window
		// becomes 330 and then 280 again, as long as the user does not resize it in between.
		includedComponentsButton.addActionListener(e -> {
			boolean visible = includedComponents.isVisible();
			includedComponents.setVisible(!visible);
			Dimension size = getSize();
			if (!visible) {
				// The button is cleared in both branches, so its pressed look never shows the
				// expanded state. Only the icon does.
				includedComponentsButton.setSelected(false);
				size.height += 50;
				includedComponentsButton.setIcon(Icons.getIcon("/images/FoldOpen10.png"));
			} else {
				includedComponentsButton.setSelected(false);
				size.height -= 50;
				includedComponentsButton.setIcon(Icons.getIcon("/images/FoldClose10.png"));
			}
			// setSize resizes the whole dialog, because the method is inherited from it, not from
			// the panel.
			setSize(size);
		});

		mainPanel.add(includedComponentsButton, gridBagConstraints);
		mainPanel.add(includedComponents, gridBagConstraints);

		// The glue has weighty 1 and is the only component with vertical weight, so it takes up
		// all extra height and keeps the rows above it packed at the top.
		gridBagConstraints.weighty = 1;
		mainPanel.add(Box.createGlue(), gridBagConstraints);

	}

	/**
	 * Puts the split-output check box on the first row and the two radio buttons beneath it, each
	 * indented by BUTTON_INSETS pixels on the left.
	 */
	public JPanel splitPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JPanel splitPanel = new JPanel();
		splitPanel.setLayout(new GridBagLayout());
		ButtonGroup buttonGroup = new ButtonGroup();

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		splitPanel.add(splitOutputCheckBox, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.WEST;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, BUTTON_INSETS, 0, 0);
		// Both radio buttons start disabled, with the component option preselected. Nothing in
		// this class enables them.
		splitComponent.setEnabled(false);
		splitComponent.setSelected(true);
		splitPanel.add(splitComponent, gridBagConstraints);

		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = 1;
		// splitComponent keeps the default relative row, which falls on the row after the check
		// box. splitLocation is pinned to row 2, directly under it.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.WEST;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		splitLocation.setEnabled(false);
		splitPanel.add(splitLocation, gridBagConstraints);

		// The ButtonGroup makes the two options mutually exclusive. The local variable is all that
		// holds the group here.
		buttonGroup.add(splitComponent);
		buttonGroup.add(splitLocation);

		return splitPanel;
	}

	/**
	 * Creates the ten option boxes and stores each one in its field. Placement comes from the
	 * GridLayout: with 3 rows fixed, the column count becomes (10 + 3 - 1) / 3 = 4, so the boxes
	 * fill rows of 4, 4 and 2 in the order they are added.
	 */
	public JPanel createIncludedComponents() {
		JPanel includedComponentsPanel = new JPanel(new GridLayout(3, 5));
		GridBagConstraints c = new GridBagConstraints();

		c.insets.top = 7;
		c.weightx = 1;
		c.insets.left = 0;
		c.fill = GridBagConstraints.NONE;

		c.gridwidth = 1;

		annotationsCheckBox = new JCheckBox(OpenApiKeywords.ANNOTATIONS, true);
		includedComponentsPanel.add(annotationsCheckBox, c);

		constraintsCheckBox = new JCheckBox(OpenApiKeywords.CONSTRAINTS, true);
		includedComponentsPanel.add(constraintsCheckBox, c);

		sourceCheckBox = new JCheckBox(OpenApiKeywords.SOURCE, true);
		includedComponentsPanel.add(sourceCheckBox, c);

		// The location option is the only one that starts unchecked. The other nine start checked.
		locationCheckBox = new JCheckBox(OpenApiKeywords.LOCATION, false);
		includedComponentsPanel.add(locationCheckBox, c);

		usedByCheckBox = new JCheckBox(OpenApiKeywords.USED_BY_UI, true);
		includedComponentsPanel.add(usedByCheckBox, c);

		propertiesCheckBox = new JCheckBox(OpenApiKeywords.PROPERTIES, true);
		includedComponentsPanel.add(propertiesCheckBox, c);

		patternPropertiesCheckBox = new JCheckBox(OpenApiKeywords.PATTERN_PROPERTIES, true);
		includedComponentsPanel.add(patternPropertiesCheckBox, c);

		enumerationsCheckBox = new JCheckBox(OpenApiKeywords.ENUMERATIONS, true);
		includedComponentsPanel.add(enumerationsCheckBox, c);

		diagramCheckBox = new JCheckBox(OpenApiKeywords.DIAGRAM, true);
		includedComponentsPanel.add(diagramCheckBox, c);

		compositionsCheckBox = new JCheckBox(OpenApiKeywords.COMPOSITION, true);
		includedComponentsPanel.add(compositionsCheckBox, c);

		// The panel starts collapsed. The toggle listener in createPanel is what shows it.
		includedComponentsPanel.setVisible(false);

		return includedComponentsPanel;
	}

	/**
	 * Load an icon from the given resource URL.
	 *
	 * @param imgKey The resource URL.
	 * @return The corresponding icon.
	 */
	public static Icon getIcon(String imgKey) {
		Icon toReturn = null;
		// The path is resolved as a classpath resource relative to the Icons class. If no resource
		// is found, the method returns null and the button is left without an icon.
		URL resource = Icons.class.getResource(imgKey);
		if (resource != null) {
			// The workspace image utilities are used when both the workspace and its utilities
			// exist. Otherwise the icon is loaded directly as an ImageIcon.
			if (PluginWorkspaceProvider.getPluginWorkspace() != null && PluginWorkspaceProvider.getPluginWorkspace()
					.getImageUtilities() != null) {
				toReturn = (Icon) PluginWorkspaceProvider.getPluginWorkspace().getImageUtilities()
						.loadIcon(resource);
			} else {
				toReturn = new ImageIcon(resource);
			}
		}
		return toReturn;
	}

	protected void doOK() {
		// The input field is checked before the output field, so only one error message appears at
		// a time. isEmpty is true only for zero-length text, so a value made of spaces passes both
		// checks.
		if (getInputTextField().getText().isEmpty()) {
			PluginWorkspaceProvider.getPluginWorkspace().showErrorMessage(Translator.getInstance().getTranslation("You_must_select_a_file"));
		} else if (getOutputTextField().getText().isEmpty()) {
			PluginWorkspaceProvider.getPluginWorkspace().showErrorMessage(Translator.getInstance().getTranslation("You_must_select_an_output_file"));
		} else {
			// The dialog is made visible only when both fields hold text. super.doOK is not called
			// in any branch.
			setVisible(true);
		}
	}

	public JCheckBox getAnnotationsCheckBox() {
		return annotationsCheckBox;
	}

	public void setAnnotationsCheckBox(JCheckBox annotationsCheckBox) {
		this.annotationsCheckBox = annotationsCheckBox;
	}

	public JCheckBox getConstraintsCheckBox() {
		return constraintsCheckBox;
	}

	public void setConstraintsCheckBox(JCheckBox constraintsCheckBox) {
		this.constraintsCheckBox = constraintsCheckBox;
	}

	public JCheckBox getSourceCheckBox() {
		return sourceCheckBox;
	}

	public void setSourceCheckBox(JCheckBox sourceCheckBox) {
		this.sourceCheckBox = sourceCheckBox;
	}

	public JCheckBox getLocationCheckBox() {
		return locationCheckBox;
	}

	public void setLocationCheckBox(JCheckBox locationCheckBox) {
		this.locationCheckBox = locationCheckBox;
	}

	public JCheckBox getUsedByCheckBox() {
		return usedByCheckBox;
	}

	public void setUsedByCheckBox(JCheckBox usedByCheckBox) {
		this.usedByCheckBox = usedByCheckBox;
	}

	public JCheckBox getPropertiesCheckBox() {
		return propertiesCheckBox;
	}

	public void setPropertiesCheckBox(JCheckBox propertiesCheckBox) {
		this.propertiesCheckBox = propertiesCheckBox;
	}

	public JCheckBox getPatternPropertiesCheckBox() {
		return patternPropertiesCheckBox;
	}

	public void setPatternPropertiesCheckBox(JCheckBox patternPropertiesCheckBox) {
		this.patternPropertiesCheckBox = patternPropertiesCheckBox;
	}

	public JCheckBox getEnumerationsCheckBox() {
		return enumerationsCheckBox;
	}

	public void setEnumerationsCheckBox(JCheckBox enumerationsCheckBox) {
		this.enumerationsCheckBox = enumerationsCheckBox;
	}

	public JCheckBox getDiagramCheckBox() {
		return diagramCheckBox;
	}

	public void setDiagramCheckBox(JCheckBox diagramCheckBox) {
		this.diagramCheckBox = diagramCheckBox;
	}

	public JCheckBox getCompositionsCheckBox() {
		return compositionsCheckBox;
	}

	public void setCompositionsCheckBox(JCheckBox compositionsCheckBox) {
		this.compositionsCheckBox = compositionsCheckBox;
	}

	public JPanel getIncludedComponents() {
		return includedComponents;
	}

	public void setIncludedComponents(JPanel includedComponents) {
		this.includedComponents = includedComponents;
	}

	public JButton getIncludedComponentsButton() {
		return includedComponentsButton;
	}

	public void setIncludedComponentsButton(JButton includedComponentsButton) {
		this.includedComponentsButton = includedComponentsButton;
	}

	public void setOpenInBrowserCheckBox(JCheckBox openInBrowserCheckBox) {
		this.openInBrowserCheckBox = openInBrowserCheckBox;
	}

	public void setSplitOutputCheckBox(JCheckBox splitOutputCheckBox) {
		this.splitOutputCheckBox = splitOutputCheckBox;
	}

	/**
	 * Returns the user-guide address constant for the dialog's help action.
	 */
	public String getHelpPageID() {
		return HELP_USERGUIDE_URL;
	}
}
