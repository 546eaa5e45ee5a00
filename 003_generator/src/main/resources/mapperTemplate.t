package {{mapperPackage}};

import {{entityPackage}}.{{EntityName}};

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface {{MapperName}} extends BaseMapper<{{EntityName}}> {
	
}
