package {{mapperPackage}};

// own template
public interface {{MapperName}} {
}
